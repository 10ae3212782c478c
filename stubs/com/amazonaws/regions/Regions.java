// Stand-in for the AWS region names (only the one the app names).
package com.amazonaws.regions;

public enum Regions {
    EU_CENTRAL_1
}
