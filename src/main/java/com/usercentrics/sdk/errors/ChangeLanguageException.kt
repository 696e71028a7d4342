/*
 * Wraps a UsercentricsException, adding its text below a language-change failure line.
 */
package com.usercentrics.sdk.errors

public class ChangeLanguageException(
    cause: UsercentricsException
) : UsercentricsException(
    message = "Failed on changing language:\n$cause",
    cause = cause
)
