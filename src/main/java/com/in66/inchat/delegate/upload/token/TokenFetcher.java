package com.in66.inchat.delegate.upload.token;

/**
 * Source of upload tokens for Uploader. Uploader holds one but does not call it yet.
 */
public class TokenFetcher {
}
