/*
 * Carries a success flag and a list of Module objects; the list starts empty, so getRes_Obj
 * returns null only after setRes_Obj(null).
 */
package com.bratador.astifleetmanagement.models.ResponseModel;

import java.util.ArrayList;
import java.util.List;

public class ServerResponse {
  /**
   * False until setSuccess(true) is called.
   */
  boolean Success;
  List<Module> res_Obj = new ArrayList<>();

  public ServerResponse() {
  }

  public List<Module> getRes_Obj() {
    return res_Obj;
  }

  public boolean isSuccess() {
    return Success;
  }

  public void setRes_Obj(List<Module> res_Obj) {
    this.res_Obj = res_Obj;
  }

  public void setSuccess(boolean success) {
    Success = success;
  }
}
