/*
 * Stand-in for the Estimote SDK's repackaged copy of Gson's SerializedName (the SDK is served by no
 * registry), written from the cloud model classes under src/main/java/com/estimote: the JSON key of
 * a field.
 */
package com.estimote.coresdk.repackaged.gson_v2_3_1.com.google.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface SerializedName {
    String value();
}
