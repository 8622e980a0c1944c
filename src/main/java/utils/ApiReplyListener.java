package utils;

/** What ApiCallbacks.ApiResponseListener hears: the reply body, or the reason the request failed. */
public interface ApiReplyListener {
    void onResponse(String response);

    void onError(String response);
}
