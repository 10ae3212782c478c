// Stand-in for the Play services task completion listener (plain local Google sign-in).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
