/*
 * Checks that Gson, given the full generic type, fills HomeResponse.data as a typed List<Integer>,
 * and leaves it null when the JSON has no data key.
 */
package com.peltelin.driver.home.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.List;

public class HomeResponseTest {

    /**
     * The anonymous TypeToken subclass keeps the full parameterized type, so list elements come
     * back as Integer.
     */
    private static final Type TYPE = new TypeToken<HomeResponse<List<Integer>>>() {
    }.getType();

    @Test
    public void dataIsTypedAndNullWithoutDataKey() {
        Gson gson = new Gson();
        HomeResponse<List<Integer>> response = gson.fromJson("{\"data\":[3,4]}", TYPE);
        assertEquals(Integer.valueOf(4), response.data.get(1));

        HomeResponse<List<Integer>> empty = gson.fromJson("{\"errno\":0}", TYPE);
        assertNull(empty.data);
    }
}
