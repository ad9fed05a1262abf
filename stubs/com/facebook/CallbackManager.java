// Stand-in for Facebook's login SDK, a sign-in service not rebuilt here: it hands activity results
// on and nothing more; a Facebook log-in never succeeds (see LoginManager).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
