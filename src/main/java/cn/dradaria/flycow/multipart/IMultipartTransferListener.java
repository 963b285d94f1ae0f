package cn.dradaria.flycow.multipart;

/**
 * Told when one multipart transfer has been read, so that the next one can be scheduled.
 */
public interface IMultipartTransferListener {
    void notifyNextTransfer(long transferSize, MultipartTransferRequest request);
}
