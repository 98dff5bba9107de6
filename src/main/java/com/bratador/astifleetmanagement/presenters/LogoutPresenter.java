/*
 * Sends a logout request for the employee id held in preferences and registers itself as the
 * completion listener. Both callbacks have empty bodies, so the BasicListener passed to the
 * constructor is stored but never told how the request ended.
 */
package com.bratador.astifleetmanagement.presenters;

import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.util.HashMap;

public class LogoutPresenter implements AsyncTaskCompleteListener {

    BasicListener listener;

    public LogoutPresenter(BasicListener listener){
        this.listener = listener;
    }

    public void logout(){
        String employeeId = PreferenceHelper.getInstance().getEmployeeId();

        HashMap<String, String> map = new HashMap<>();
        map.put("url", "EmployeeLogout/" + employeeId);

        // The map holds only the "url" entry, which is the endpoint path with the employee id
        // appended. The value 86 is the service code that identifies this call.
        new HttpRequester1(ApplicationController.getAppContext(), Const.statusNone, map, 86, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object object) {

    }

    @Override
    public void onError(int serviceCode, int errorCode, Object object) {

    }
}
