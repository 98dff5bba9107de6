/*
 * Response wrapper for shuttle requests whose res_Obj may arrive either as a single object or as
 * an array. Both result fields carry the same SerializedName, so this type is parsed through the
 * Gson returned by createGsonWithCustomDeserializer. Its nested deserializer reads the JSON by
 * hand: it copies Message and Success, then fills resObj or resObjList through the populate
 * helpers, depending on the shape of res_Obj. getResObj then hands back whichever of the two was
 * filled.
 */
package com.bratador.astifleetmanagement.models.shuttle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.models.ShuttleTripResObj;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class ShuttleReqDetailsModel implements Serializable {

    private static final long serialVersionUID = -4582239605813310891L;

    @SerializedName("Message")
    @Expose
    private String message;

    @SerializedName("res_Obj")
    @Expose
    private List<ShuttleTripResObj> resObjList;
    @SerializedName("res_Obj")
    @Expose
    private ShuttleTripResObj resObj;
    @SerializedName("Success")
    @Expose
    private Boolean success;

    /**
     * The deserializer uses these helpers to fill fields, including the two result fields that
     * have no public setters.
     */
    static void populateMessage(ShuttleReqDetailsModel model, String message) {
        model.message = message;
    }
    static void populateResObj(ShuttleReqDetailsModel model, ShuttleTripResObj resObj) {
        model.resObj = resObj;
    }
    /**
     * This takes a raw List, so the element type is not checked here. The deserializer passes a
     * list built as List<ShuttleTripResObj>.
     */
    static void populateResObjList(ShuttleReqDetailsModel model,  List resObjList) {
        model.resObjList = resObjList;
    }
    static void populateSuccess(ShuttleReqDetailsModel model,  Boolean success) {
        model.success = success;
    }

    /**
     * Getter
     */

    public String getMessage() {
        return message;
    }

    /**
     * Returns resObj when it is set, otherwise resObjList. A caller therefore gets a
     * ShuttleTripResObj, a List of them, or null when res_Obj was neither an object nor an array,
     * so check with instanceof before casting.
     */
    public Object getResObj() {
        try {
            if (resObj == null) {
                return resObjList;
            }
            return resObj;
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
        return null;
    }

    public Boolean getSuccess() {
        return success;
    }

    /**
     * Setter
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public static Gson createGsonWithCustomDeserializer() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(ShuttleReqDetailsModel.class, new ShuttleReqDetailsModelDeserializer());
        return builder.create();
    }
    public static class ShuttleReqDetailsModelDeserializer implements JsonDeserializer<ShuttleReqDetailsModel> {

        @Override
        public ShuttleReqDetailsModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jsonObject = json.getAsJsonObject();
            ShuttleReqDetailsModel shuttleReqDetailsModel=new ShuttleReqDetailsModel();
            // Message and Success must both be present and non-null. A missing key makes get
            // return null and this call throw a NullPointerException, and a JSON null makes
            // getAsString throw.
            populateMessage(shuttleReqDetailsModel,jsonObject.get("Message").getAsString());
            populateSuccess(shuttleReqDetailsModel,jsonObject.get("Success").getAsBoolean());
            // A missing res_Obj likewise makes isJsonObject throw. A JSON null or primitive takes
            // neither branch and leaves both result fields null.
            JsonElement resObj = jsonObject.get("res_Obj");
            // Check if "res_Obj" is a JSON object
            if (resObj.isJsonObject()) {
                populateResObj(shuttleReqDetailsModel,context.deserialize(resObj, ShuttleTripResObj.class));
            }
            // Check if "res_Obj" is a JSON array
            else if (resObj.isJsonArray()) {
                // The anonymous TypeToken keeps the generic element type, so context.deserialize
                // builds ShuttleTripResObj items rather than plain maps.
                populateResObjList(shuttleReqDetailsModel,context.deserialize(resObj, new TypeToken<List<ShuttleTripResObj>>() {}.getType()));
            }
            return shuttleReqDetailsModel;
        }

    }

}
