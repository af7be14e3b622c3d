package com.vivo.connect.task;

/**
 * Interface for call complete
 */
public interface OnCompleteListener<ResultT> {
    /**
     * Called when the request is completed
     * @param task result task object
     */
    void onComplete(Task<ResultT> task);
}
