package com.velvonex.core.parse.project;

/**
 * Holds the one Project of the process, made with its channel on first use.
 */
public class ProjectManager {

    private static ProjectManager instance;
    private Project mProject;

    private ProjectManager() {
    }

    public static synchronized ProjectManager getInstance() {
        if (instance == null) {
            instance = new ProjectManager();
        }
        return instance;
    }

    /**
     * initProject runs once, under the lock, before any caller gets the Project.
     */
    public synchronized Project getProject() {
        if (mProject == null) {
            mProject = new DefaultProject();
            mProject.initProject();
        }
        return mProject;
    }
}
