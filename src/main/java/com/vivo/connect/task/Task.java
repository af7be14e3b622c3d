package com.vivo.connect.task;

/**
 * Result task
 */
public abstract class Task<T> {
    /**
     * Add the result callback operation of the successful task
     * @param listener
     * @return Task
     */
    public abstract Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener);

    /**
     * Add the result callback operation of the completed task
     * @param listener
     * @return Task
     */
    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);

    /**
     * Get status code
     * @return int
     */
    public abstract int getStatusCode();


    /**
     * Get the result
     * @return T
     */
    public abstract T getResult();

    /**
     * Whether to succeed or not
     * @return boolean
     */
    public abstract boolean isSuccessful();

    /**
     * Whether to cancel or not
     * @return boolean
     */
    public abstract boolean isCanceled();

    /**
     * Get the exception of the task
     * @return exception
     */
    public abstract Exception getException();
}
