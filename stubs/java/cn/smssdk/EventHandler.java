// Stand-in for the SMS verification SDK, which can't be had here: receives the SDK's events.
package cn.smssdk;

public abstract class EventHandler {

    /**
     * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   the phone number on success, a Throwable on error
     */
    public abstract void afterEvent(int event, int result, Object data);
}
