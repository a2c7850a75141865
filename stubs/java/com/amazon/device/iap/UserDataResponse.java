package com.amazon.device.iap;

/**
 * Stand-in for Amazon's in-app purchasing UserDataResponse (no reachable registry serves it): the
 * outcome of a user-data request; this stand-in never has a user.
 */
public final class UserDataResponse {
    public enum RequestStatus {
        SUCCESSFUL, FAILED, NOT_SUPPORTED
    }

    public final RequestStatus requestStatus;

    public UserDataResponse(RequestStatus requestStatus) {
        this.requestStatus = requestStatus;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }
}
