package com.vivo.connect.payload;

import com.google.gson.annotations.SerializedName;

/**
 * Payload send status callback
 */
public class PayloadStatus {
    /**
     * current payload transfer status
     */
    @SerializedName("status")
    public int status;

    /**
     * Return to current payload transfer status
     * @return status
     */
    public int getStatus(){
        // The raw status value as received. This class gives it no further meaning.
        return status;
    }
}
