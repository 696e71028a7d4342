/*
 * Error that always carries the fixed already-initialized message from UsercentricsMessages.
 */
package com.usercentrics.sdk.errors

import messages.UsercentricsMessages

public class AlreadyInitializedException : UsercentricsException(
    message = UsercentricsMessages.ALREADY_INITIALIZED_MESSAGE
)
