// Stand-in for the TapAd SDK's global configuration, read from the config server's response.
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.TapAdResp;

import java.util.ArrayList;
import java.util.List;

public final class ConfigurationModel {

    public static final class Experiments {
        public final ArrayList<ExperimentVariable> variables;

        public Experiments(ArrayList<ExperimentVariable> variables) {
            this.variables = variables;
        }
    }

    public final List<String> compassEndpoints;
    public final String compassHosts;
    public final int compassBatchSize;
    public final Experiments experiments;

    @SuppressWarnings("unchecked")
    public ConfigurationModel(TapAdResp.GlobalConfigResponse response) {
        this.compassEndpoints = (List<String>) response.fields.get("compass_endpoints");
        this.compassHosts = (String) response.fields.get("compass_hosts");
        Integer batchSize = (Integer) response.fields.get("compass_batch_size");
        this.compassBatchSize = batchSize == null ? 0 : batchSize;
        ArrayList<ExperimentVariable> variables =
                (ArrayList<ExperimentVariable>) response.fields.get("experiment_variables");
        this.experiments = variables == null ? null : new Experiments(variables);
    }
}
