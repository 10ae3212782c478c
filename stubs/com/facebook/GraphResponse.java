// Stand-in for the Facebook Graph response (plain local profile, see GraphRequest); the app reads
// the profile from the JSON object it comes with, not from this.
package com.facebook;

public class GraphResponse {
}
