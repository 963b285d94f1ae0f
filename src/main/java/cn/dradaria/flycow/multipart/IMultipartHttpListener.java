package cn.dradaria.flycow.multipart;

/**
 * Progress of one file inside a multipart transfer.
 */
public interface IMultipartHttpListener<T> {
    void onStart();

    void onLoading(long total, long len);

    void onSuccess(T data);

    void onFailure(Exception e);
}
