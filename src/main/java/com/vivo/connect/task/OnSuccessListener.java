package com.vivo.connect.task;

/**
 * Interface for call succeeded
 */
public interface OnSuccessListener<ResultT> {

    /**
     * Called when the request is successful
     * @param result
     */
    void onSuccess(ResultT result);
}
