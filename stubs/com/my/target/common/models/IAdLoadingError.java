// Stand-in for the myTarget SDK's IAdLoadingError: why no ad loaded. The project's code only passes it on.
package com.my.target.common.models;

public interface IAdLoadingError {
    String getMessage();
}
