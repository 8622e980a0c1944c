/*
 * Wraps a master-data response for Gson. Status, Message and ErrorDescription report the outcome,
 * and Data holds the MasterData payload. Each field is bound by @SerializedName to a capitalized
 * JSON key, while the Java fields use lower camel case.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

    public class GetAllMasterData {

        /**
         * Stays null when the JSON has no Data key, and getData then returns null.
         */
        @SerializedName("Data")
        @Expose
        private MasterData data;
        @SerializedName("ErrorDescription")
        @Expose
        private String errorDescription;
        @SerializedName("Message")
        @Expose
        private String message;
        @SerializedName("Status")
        @Expose
        private Integer status;

        public MasterData getData() {
            return data;
        }

        public void setData(MasterData data) {
            this.data = data;
        }

        public String getErrorDescription() {
            return errorDescription;
        }

        public void setErrorDescription(String errorDescription) {
            this.errorDescription = errorDescription;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
}
