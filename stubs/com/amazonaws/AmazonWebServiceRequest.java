// Stand-in for the AWS request base class (used by the translation stand-in).
package com.amazonaws;

/**
 * This class is empty here, while the SDK class carries per-request settings such as credentials.
 */
public abstract class AmazonWebServiceRequest {
}
