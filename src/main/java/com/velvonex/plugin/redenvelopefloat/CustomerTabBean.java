package com.velvonex.plugin.redenvelopefloat;

/**
 * One tab of the customer dialog: its position, the title shown over the page, the tab's name and
 * its icon (a drawable resource).
 */
public class CustomerTabBean {
    /**
     * A plain holder: the ints are 0 and the strings null until set.
     */
    private int index;
    private String title;
    private String name;
    /**
     * This is a drawable resource id. 0 means none was set.
     */
    private int icon;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
