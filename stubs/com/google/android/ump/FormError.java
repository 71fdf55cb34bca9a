// Stand-in for FormError of Google's User Messaging Platform SDK (not served by any registry).
package com.google.android.ump;

public final class FormError {

    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
