package com.bratador.astifleetmanagement.models.ResponseModel;

import java.util.List;

/**
 * The company's modules as the app keeps them in its preferences (saved as Gson JSON).
 */
public class AppModules {

    private List<Module> moduleList;

    public List<Module> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<Module> moduleList) {
        this.moduleList = moduleList;
    }
}
