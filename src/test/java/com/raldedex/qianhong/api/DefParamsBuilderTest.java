/*
 * Checks the request bodies that the app's builders produce. Form builders made by
 * buildDefFormData put memberToken, memberId and partMember from QHUser ahead of the caller's
 * params, with empty values when logged out. Null params are dropped and string values are
 * URL-encoded as UTF-8. The JSON builder serialises its params as a single object and keeps
 * headers out of the body.
 */
package com.raldedex.qianhong.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldedex.qianhong.api.bean.UserBean;
import com.raldedex.qianhong.base.network.ParamsBuilder;
import com.raldedex.qianhong.cache.QHUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DefParamsBuilderTest {

    @Before
    public void setUp() {
        // QHUser is initialized against the Robolectric application before any test saves or logs
        // out a user.
        QHUser.appInitialization(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loggedInFormBodyLeadsWithMemberFields() {
        UserBean user = new UserBean();
        user.memberToken = "tok";
        user.memberId = "42";
        user.partMember = "7";
        QHUser.saveUser(user);

        // putUrlEncodeParam turns "小 明&" into %E5%B0%8F+%E6%98%8E%26, with the space as + and the
        // & as %26. The null birthDate is omitted. putJson writes the list as ["a"] and then
        // encodes it to %5B%22a%22%5D.
        ParamsBuilder builder = DefParamsBuilder.buildDefFormData(ConstantsApiUrl.member_updateProperty)
                .putUrlEncodeParam("nikename", "小 明&")
                .putParam("memberSex", 1)
                .putParam("birthDate", null)
                .putJson("tags", Arrays.asList("a"));

        // The URL is the base URL followed by the endpoint name.
        assertEquals(ConstantsApiUrl.getBaseUrl() + "member_updateProperty", builder.getUrl());
        assertEquals("memberToken=tok&memberId=42&partMember=7&nikename=%E5%B0%8F+%E6%98%8E%26"
                + "&memberSex=1&tags=%5B%22a%22%5D", builder.toParamsStr());
    }

    @Test
    public void loggedOutMemberFieldsAreEmptyAndNoLoginBuilderLeavesThemToCaller() {
        QHUser.logout();
        // When logged out, the three member fields still come first, with empty values.
        assertEquals("memberToken=&memberId=&partMember=&page=1",
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.course_getAllPublish)
                        .putParam("page", 1).toParamsStr());
        // The no-login builder adds no member fields of its own. The caller's keys keep their
        // insertion order, and partMember, given null, is left out.
        assertEquals("memberToken=t&memberId=9",
                DefParamsBuilder.buildDefFormDataByNologin(ConstantsApiUrl.member_getExtend)
                        .putParam("memberToken", "t").putParam("partMember", null)
                        .putParam("memberId", "9").toParamsStr());
    }

    @Test
    public void jsonBuilderBodyIsJsonObjectOfParams() {
        ParamsBuilder.JsonParamsBuilder builder = new ParamsBuilder.JsonParamsBuilder();
        builder.setUrl(ConstantsApiUrl.shortConnection.getUrl());
        builder.putHead("Content-Type", "application/json");
        builder.putParam("url", "http://a.test/?x=1&y=2");
        builder.putParam("n", 3);

        JsonObject body = new JsonParser().parse(builder.toParamsStr()).getAsJsonObject();
        assertEquals("http://a.test/?x=1&y=2", body.get("url").getAsString());
        assertEquals(3, body.get("n").getAsInt());
        // Exactly two members are expected: the Content-Type header does not appear in the body,
        // and the URL string stays unencoded.
        assertEquals(2, body.size());
        assertEquals("application/json", builder.getHead().get("Content-Type"));
    }
}
