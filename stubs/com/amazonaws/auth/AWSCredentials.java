// Stand-in for AWS credentials: the local stand-ins (translation) need no keys, so no member is called.
package com.amazonaws.auth;

/**
 * This interface has no members here, while the SDK interface declares getAWSAccessKeyId and
 * getAWSSecretKey.
 */
public interface AWSCredentials {
}
