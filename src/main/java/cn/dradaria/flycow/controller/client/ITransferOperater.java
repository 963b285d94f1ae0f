package cn.dradaria.flycow.controller.client;

/**
 * Runs requests made by IRequestFactory and keeps them until they end, so that they can all be
 * cancelled together.
 */
public interface ITransferOperater {
    void execute(Object request);

    void executeAsync(Object request);

    void removeRequest(IRequest request);

    void cancel();

    void reset();

    /**
     * Told by the request listeners when one request ends.
     */
    interface OnTransferCompleteListener {
        /**
         * result is the received File, or the String body of a text request.
         */
        void onTransferSuccessful(Object request, Object result);

        /**
         * exceptionType is 1 when the network is not available, 3 otherwise.
         */
        void onTransferFailure(Object request, int exceptionType);
    }
}
