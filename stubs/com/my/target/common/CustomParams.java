/* Stand-in for the myTarget SDK (com.my.target), for builds and tests without the real SDK: only the members this project calls. */
package com.my.target.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Targeting values sent with a request.
 */
public class CustomParams {
    private final Map<String, String> customParams = new HashMap<>();
    public int age;
    public int gender;

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Sets the gender code: 0 unknown, 1 male, 2 female.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setCustomParam(String key, String value) {
        customParams.put(key, value);
    }
}
