// Stand-in for the app's backend logic (and the dish-recognition, text-filter, short-link and Qiniu
// upload services reached through the same address): the state kept in memory and one public
// method per endpoint of ConstantsApiUrl, named as the endpoint. BackendServer serves it over HTTP.
package com.raldedex.qianhong.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

class Api {
    static final Gson GSON = new Gson();
    static final long DAY = 86400000L;
    static final int FREE_PER_DAY = 3;

    /** A request's form (or JSON) fields, the address the client used and its Token header. */
    static final class Req {
        final Map<String, String> p;
        final String base;
        final String token;

        Req(Map<String, String> p, String base, String token) {
            this.p = p;
            this.base = base;
            this.token = token;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k, String msg) {
            String v = s(k);
            if (v.isEmpty()) throw new Fail(1, msg);
            return v;
        }

        int i(String k, int def) {
            return (int) d(k, def);
        }

        double d(String k, double def) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A refusal: the reply's code and msg (and data, for 5000). */
    static final class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** Fields put at the top level of the reply instead of under data. */
    static final class Top {
        final JsonObject j;

        Top(JsonObject j) {
            this.j = j;
        }
    }

    /** A member; the non-transient fields are UserBean's. */
    static final class Member {
        String memberId, memberToken, mobilePhone, nikename, realname, personSign, birthDate, memberSex,
                memberHeight, memberWeight, trainTarget = "", trainHabit, memberType = "1", authenFlag = "0",
                memberAvatar, partMember = "1", createTime, memberStatus = "1", memberAge, baiduToken;
        int memberBmr, memberCalorie, calorieCount;
        transient String passwd, inviteCode, freeDate;
        transient double habitNumber, wallet, frozen;
        transient long calorieStime, calorieEtime, lastLogin;
        transient int freeUsed;
        transient JsonObject trainer, card;
        transient Map<String, String> third = new HashMap<>();
    }

    final JsonObject seed;
    final Map<String, Member> members = new LinkedHashMap<>();
    final List<JsonObject> courses = new ArrayList<>(), videos = new ArrayList<>(), lives = new ArrayList<>(),
            studios = new ArrayList<>(), foods = new ArrayList<>(), purchases = new ArrayList<>(),
            orders = new ArrayList<>(), bills = new ArrayList<>(), tickets = new ArrayList<>(),
            records = new ArrayList<>(), trains = new ArrayList<>(), comments = new ArrayList<>(),
            practices = new ArrayList<>(), cashes = new ArrayList<>();
    final Map<String, JsonObject> authens = new LinkedHashMap<>();
    final Set<String> follows = new LinkedHashSet<>();
    final Map<String, String> sms = new HashMap<>(), links = new LinkedHashMap<>(), invitedBy = new HashMap<>();
    final Map<String, Object[]> aiTokens = new HashMap<>(), files = new HashMap<>();
    final Random random = new SecureRandom();
    final byte[] secret = new byte[20];
    int seq = 1000;
    int pageSize = 10;

    Api(JsonObject seed) {
        this.seed = seed;
        random.nextBytes(secret);
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            JsonObject c = copy(e);
            put(c, "courseView", 0, "courseFinishNumber", 0, "createTime", String.valueOf(now), "status", 1);
            courses.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) videos.add(copy(e));
        int no = 0;
        for (JsonElement e : seed.getAsJsonArray("lives")) {
            JsonObject l = copy(e);
            String id = s(l, "liveId");
            long plain = (now + (long) (d(l, "plainHours") * 3600000L)) / 60000L * 60000L;
            l.remove("plainHours");
            put(l, "roomId", "room_" + id, "streamId", "stream_" + id, "liveNo", String.valueOf(++no),
                    "memberId", s(find(courses, "courseId", s(l, "courseId")), "memberId"), "partMember", "2",
                    "plainTime", String.valueOf(plain), "createTime", String.valueOf(now), "connectionCount", "0");
            if ("2".equals(s(l, "status"))) l.addProperty("startTime", String.valueOf(plain));
            if ("3".equals(s(l, "status"))) {
                put(l, "startTime", String.valueOf(plain), "endTime", String.valueOf(plain + 3600000L));
            }
            lives.add(l);
        }
        for (JsonElement e : seed.getAsJsonArray("studios")) {
            JsonObject st = copy(e);
            put(st, "studioView", "0", "createTime", String.valueOf(now));
            studios.add(st);
        }
        for (JsonElement e : seed.getAsJsonArray("foods")) {
            JsonObject f = copy(e);
            put(f, "imageFile", "img/food_" + s(f, "foodId") + ".png", "foodStatus", 1, "createTime", now);
            foods.add(f);
        }
        for (JsonElement e : seed.getAsJsonArray("coaches")) {
            JsonObject t = e.getAsJsonObject();
            Member m = GSON.fromJson(t, Member.class);
            m.passwd = passwordOf(s(t, "password"));
            m.trainer = t;
            m.memberType = "2";
            m.authenFlag = "1";
            m.partMember = "2";
            m.createTime = String.valueOf(now);
            members.put(m.memberId, m);
            authens.put(m.memberId, o("authenId", "a" + m.memberId, "realname", m.realname, "memberSex",
                    Integer.parseInt(m.memberSex), "cardType", 1, "authenStatus", 1, "education", "本科",
                    "job", "健身教练", "company", "燃动健身工作室"));
            grantCoupons(m);
        }
    }

    /** Runs the endpoint method of that name; null when there is none. */
    JsonObject call(String name, Req r) {
        Method m;
        try {
            m = Api.class.getMethod(name, Req.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
        JsonObject reply = new JsonObject();
        try {
            Object data = m.invoke(this, r);
            reply.addProperty("code", 0);
            reply.addProperty("msg", "成功");
            if (data instanceof Top) {
                for (Map.Entry<String, JsonElement> e : ((Top) data).j.entrySet()) reply.add(e.getKey(), e.getValue());
            } else if (data != null) {
                reply.add("data", GSON.toJsonTree(data));
            }
        } catch (InvocationTargetException e) {
            if (!(e.getCause() instanceof Fail)) throw new IllegalStateException(e.getCause());
            Fail f = (Fail) e.getCause();
            reply.addProperty("code", f.code);
            reply.addProperty("msg", f.getMessage());
            if (f.data != null) reply.add("data", GSON.toJsonTree(f.data));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    // ---- account -------------------------------------------------------------------------

    public Object member_send_verify(Req r) {
        String phone = phone(r.s("mobilePhone"));
        String code = String.format("%04d", random.nextInt(10000));
        sms.put(phone, code);
        System.out.println("[短信] " + phone + " 的验证码: " + code);
        return o("mobilePhone", phone);
    }

    public Object member_register(Req r) {
        String phone = phone(r.s("mobilePhone"));
        if (byPhone(phone) != null) throw new Fail(1, "该手机号已注册，请直接登录");
        String passwd = r.need("mobilePasswd", "请输入密码");
        checkSms(phone, r.s("verifyCode"));
        Member m = newMember("用户" + phone.substring(7));
        m.mobilePhone = phone;
        m.passwd = passwd;
        return m;
    }

    public Object member_login(Req r) {
        String phone = phone(r.s("mobilePhone"));
        Member m = byPhone(phone);
        if (m == null) throw new Fail(1, "该手机号尚未注册");
        String passwd = r.s("mobilePasswd");
        if (!passwd.isEmpty()) {
            if (!passwd.equals(m.passwd)) throw new Fail(1, "密码错误");
        } else {
            checkSms(phone, r.s("verifyCode"));
        }
        return login(m);
    }

    public Object member_getExtend(Req r) {
        Member m = me(r);
        return o("member_id", m.memberId, "part_member", m.partMember, "attendTotal", String.valueOf(following(m).size()),
                "fansTotal", String.valueOf(fans(m.memberId).size()), "calorieStime", m.calorieStime,
                "calorieEtime", m.calorieEtime, "calorieCount", cardValid(m) ? 1 : 0, "gradeCode", "1",
                "lastLoginTime", String.valueOf(m.lastLogin), "lastTime", String.valueOf(now()), "imageTotal", "0",
                "forumTotal", "0", "replyTotal", "0", "memberCharm", "0");
    }

    public Object member_updateAvatar(Req r) {
        me(r).memberAvatar = r.need("memberAvatar", "请选择头像");
        return null;
    }

    public Object member_updateProperty(Req r) {
        Member m = me(r);
        String sex = r.s("memberSex"), height = r.s("memberHeight"), weight = r.s("memberWeight");
        if (!sex.isEmpty() && !sex.equals("1") && !sex.equals("2")) throw new Fail(1, "性别有误");
        if (!height.isEmpty() && !between(height, 50, 250)) throw new Fail(1, "身高应在50到250厘米之间");
        if (!weight.isEmpty() && !between(weight, 20, 300)) throw new Fail(1, "体重应在20到300公斤之间");
        if (!r.s("birthDate").isEmpty() && age(r.s("birthDate")) < 0) throw new Fail(1, "生日有误");
        if (!r.s("nikename").isEmpty()) m.nikename = r.s("nikename");
        if (!sex.isEmpty()) m.memberSex = sex;
        if (!r.s("birthDate").isEmpty()) m.birthDate = r.s("birthDate");
        if (!height.isEmpty()) m.memberHeight = height;
        if (!weight.isEmpty()) m.memberWeight = weight;
        if (!r.s("trainTarget").isEmpty()) m.trainTarget = r.s("trainTarget");
        if (!r.s("trainHabit").isEmpty()) m.trainHabit = r.s("trainHabit");
        if (r.d("habitNumber", 0) > 0) m.habitNumber = r.d("habitNumber", 0);
        computeBmr(m);
        JsonObject j = o("memberId", m.memberId, "nikename", m.nikename, "birthDate", m.birthDate,
                "trainHabit", m.trainHabit, "habitNumber", m.habitNumber, "memberBmr", m.memberBmr,
                "memberCalorie", m.memberCalorie, "memberMarriage", r.i("memberMarriage", 9),
                "memberSex", m.memberSex == null ? 0 : Integer.parseInt(m.memberSex));
        put(j, "memberHeight", (int) Math.round(num(m.memberHeight)), "memberWeight", (int) Math.round(num(m.memberWeight)),
                "trainTarget", (int) num(m.trainTarget));
        return j;
    }

    public Object member_updateAppertain(Req r) {
        me(r).personSign = r.s("personSign");
        return null;
    }

    public Object member_resetPwdBySMS(Req r) {
        String phone = phone(r.s("mobilePhone"));
        Member m = byPhone(phone);
        if (m == null) throw new Fail(1, "该手机号尚未注册");
        String passwd = r.need("newPasswd", "请输入新密码");
        checkSms(phone, r.s("verifyCode"));
        m.passwd = passwd;
        m.memberToken = null;
        return null;
    }

    public Object member_updateMobile(Req r) {
        Member m = me(r);
        String phone = phone(r.s("newMobile"));
        Member other = byPhone(phone);
        if (other != null && other != m) throw new Fail(1, "该手机号已被其他账号使用");
        checkSms(phone, r.s("verifyCode"));
        m.mobilePhone = phone;
        return null;
    }

    public Object member_getMemberFollowList(Req r) {
        Member m = me(r);
        List<Object> list = new ArrayList<>();
        for (String id : following(m)) list.add(fan(members.get(id), m));
        return page(list, r);
    }

    public Object member_getMemberFansList(Req r) {
        Member viewer = viewer(r);
        String id = r.s("trainerId");
        if (id.isEmpty()) id = me(r).memberId;
        List<Object> list = new ArrayList<>();
        for (String fanId : fans(id)) list.add(fan(members.get(fanId), viewer));
        return page(list, r);
    }

    public Object thirdLogin_login(Req r) {
        String type = r.need("thirdType", "登录方式有误"), openid = r.need("openid", "授权信息缺失");
        Member m = byThird(type, openid);
        if (m == null) {
            m = newMember(r.s("nikename").isEmpty() ? "用户" + openid : r.s("nikename"));
            m.third.put(type, openid);
            m.memberAvatar = r.s("headurl").isEmpty() ? null : r.s("headurl");
            m.memberSex = "2".equals(r.s("sex")) ? "2" : "1";
        }
        login(m);
        if (m.mobilePhone == null) throw new Fail(5000, "请先绑定手机号", m);
        return m;
    }

    public Object thirdLogin_bindLogin(Req r) {
        Member m = me(r);
        String phone = phone(r.s("mobilePhone"));
        Member owner = byPhone(phone);
        if (owner != null && owner != m) {
            for (String type : m.third.keySet()) {
                if (owner.third.containsKey(type)) throw new Fail(1, "该手机号已绑定其他同类账号");
            }
        }
        checkSms(phone, r.s("verifyCode"));
        if (owner == null || owner == m) {
            m.mobilePhone = phone;
            return m;
        }
        owner.third.putAll(m.third);
        members.remove(m.memberId);
        return login(owner);
    }

    public Object thirdLogin_bind(Req r) {
        Member m = me(r);
        String type = r.need("thirdType", "绑定方式有误"), openid = r.need("openid", "授权信息缺失");
        Member other = byThird(type, openid);
        if (other != null && other != m) throw new Fail(1, "该账号已绑定其他用户");
        m.third.put(type, openid);
        return null;
    }

    public Object thirdLogin_unbind(Req r) {
        Member m = me(r);
        String type = r.s("thirdType");
        if (!m.third.containsKey(type)) throw new Fail(1, "尚未绑定该账号");
        if (m.mobilePhone == null && m.third.size() == 1) throw new Fail(1, "请先绑定手机号再解绑");
        m.third.remove(type);
        return null;
    }

    public Object thirdLogin_checkBindAll(Req r) {
        Member m = me(r);
        return o("qq", m.third.containsKey("1"), "weibo", m.third.containsKey("2"), "weixin", m.third.containsKey("3"));
    }

    public Object thirdLogin_checkPhone(Req r) {
        if (me(r).mobilePhone == null) throw new Fail(5000, "请先绑定手机号");
        return null;
    }

    // ---- courses, coaches, studios -------------------------------------------------------

    public Object course_getTrainInfo(Req r) {
        Member viewer = viewer(r);
        List<JsonObject> sorted = new ArrayList<>(published());
        Collections.sort(sorted, (a, b) -> (int) (d(b, "courseView") - d(a, "courseView")));
        List<Object> starCourses = new ArrayList<>(), starCoaches = new ArrayList<>(), starStudios = new ArrayList<>();
        for (JsonObject c : sorted.subList(0, Math.min(6, sorted.size()))) starCourses.add(course(c, r.base));
        List<Member> coaches = coaches("");
        Collections.sort(coaches, (a, b) -> fans(b.memberId).size() - fans(a.memberId).size());
        for (Member t : coaches.subList(0, Math.min(6, coaches.size()))) starCoaches.add(coach(t, viewer, r.base));
        for (JsonObject st : studios) starStudios.add(studio(st, r.base));
        return o("starCourseList", starCourses, "starTrainerList", starCoaches, "starStudioList", starStudios);
    }

    public Object course_getAllPublish(Req r) {
        String trainer = r.s("trainerId"), name = r.s("courseName"), studio = r.s("studioId");
        List<Object> list = new ArrayList<>();
        for (JsonObject c : published()) {
            Member t = members.get(s(c, "memberId"));
            if (!trainer.isEmpty() && !trainer.equals(s(c, "memberId"))) continue;
            if (!name.isEmpty() && !s(c, "courseName").contains(name)) continue;
            if (!studio.isEmpty() && (t == null || !studio.equals(s(t.trainer, "studioId")))) continue;
            list.add(course(c, r.base));
        }
        return page(list, r);
    }

    public Object course_getMyCourseList(Req r) {
        Member m = me(r);
        List<Object> list = new ArrayList<>();
        for (int i = purchases.size() - 1; i >= 0; i--) {
            JsonObject p = purchases.get(i);
            if (m.memberId.equals(s(p, "memberId"))) list.add(course(courseById(s(p, "courseId")), r.base));
        }
        return page(list, r);
    }

    public Object course_getCourse(Req r) {
        Member viewer = viewer(r);
        JsonObject c = courseById(r.s("courseId"));
        c.addProperty("courseView", (int) d(c, "courseView") + 1);
        Member t = members.get(s(c, "memberId"));
        JsonObject course = course(c, r.base);
        return o("course", course, "lives", livesOf(s(c, "courseId")), "isPurchase", viewer != null && bought(viewer, c) ? "1" : "0",
                "memberSex", t == null ? 0 : (int) num(t.memberSex), "personSign", t == null ? null : t.personSign,
                "videoSize", s(course, "videoSize"), "isFollow", viewer != null && t != null && follows(viewer, t.memberId) ? "1" : "0");
    }

    public Object course_getVideoList(Req r) {
        String id = courseById(r.s("courseId")).get("courseId").getAsString();
        List<Object> list = new ArrayList<>();
        for (JsonObject v : videos) {
            if (id.equals(s(v, "courseId"))) list.add(without(v, "courseId"));
        }
        return page(list, r);
    }

    public Object course_vagueSearch(Req r) {
        String key = r.need("keyword", "请输入搜索内容");
        Member viewer = viewer(r);
        List<Object> cs = new ArrayList<>(), ss = new ArrayList<>(), ts = new ArrayList<>();
        for (JsonObject c : published()) {
            if (s(c, "courseName").contains(key) || s(c, "traintypeName").contains(key)) cs.add(course(c, r.base));
        }
        for (JsonObject st : studios) if (s(st, "studioName").contains(key)) ss.add(studio(st, r.base));
        for (Member t : coaches("")) if (t.nikename.contains(key)) ts.add(coach(t, viewer, r.base));
        return o("courses", cs, "studios", ss, "trainers", ts);
    }

    public Object course_getTrain(Req r) {
        Member m = me(r);
        String date = r.s("rptDate").isEmpty() ? day(now()) : r.s("rptDate");
        int calorie = 0, duration = 0, times = 0, all = 0;
        for (JsonObject t : trains) {
            if (!m.memberId.equals(s(t, "memberId"))) continue;
            all++;
            if (date.equals(s(t, "date"))) {
                calorie += (int) d(t, "calorie");
                duration += (int) d(t, "duration");
                times++;
            }
        }
        return o("trainDate", o("trainCalorie", calorie, "trainDuration", duration, "trainTimes", times), "trainSize", String.valueOf(all));
    }

    public Object train_addTrain(Req r) {
        Member m = me(r);
        JsonObject c = courseById(r.s("courseId"));
        c.addProperty("courseFinishNumber", (int) d(c, "courseFinishNumber") + 1);
        trains.add(o("memberId", m.memberId, "courseId", s(c, "courseId"), "date", day(now()),
                "duration", Math.max(0, r.i("trainDuration", 0)), "calorie", Math.max(0, r.i("trainCalorie", 0))));
        return null;
    }

    public Object video_save(Req r) {
        Member m = me(r);
        String path = r.need("path", "视频地址不能为空");
        practices.add(o("memberId", m.memberId, "videoId", r.s("videoId"), "path", path, "createTime", String.valueOf(now())));
        return null;
    }

    public Object checkPrivateCode(Req r) {
        me(r);
        JsonObject c = courseById(r.s("courseId"));
        if (bool(c, "coursePrivate") && !r.s("privateCode").equals(s(c, "privateCode"))) {
            throw new Fail(1, s(c, "privateCodeName") + "错误");
        }
        return null;
    }

    public Object course_purchaseCourse(Req r) {
        Member m = me(r);
        JsonObject c = courseById(r.s("courseId"));
        if (bought(m, c)) return null;
        if (bool(c, "coursePrivate") && !r.s("privateCode").equals(s(c, "privateCode"))) {
            throw new Fail(1, s(c, "privateCodeName") + "错误");
        }
        String id = s(c, "courseId");
        double price = d(c, "incomeType") == 2 ? 0 : d(c, "coursePrice");
        JsonObject ticket = ticket(m, r.s("ticketCode"), 2, id, price);
        double due = ticket == null ? price : due(ticket, price);
        boolean live = "1".equals(s(c, "teachType"));
        pay(m, due, id, s(c, "courseName"), live ? "CONSUME_DIRECT" : "CONSUME_DEMAND");
        if (ticket != null) ticket.addProperty("status", 1);
        Member coach = members.get(s(c, "memberId"));
        double income = round2(due * d(c, "bonus"));
        purchases.add(o("memberId", m.memberId, "courseId", id, "coachId", s(c, "memberId"), "amount", due,
                "income", income, "time", now()));
        if (coach != null && income > 0) {
            coach.wallet = round2(coach.wallet + income);
            bill(coach, live ? "INCOME_DIRECT" : "INCOME_DEMAND", income, 0);
        }
        return null;
    }

    public Object member_getAllTrainer(Req r) {
        Member viewer = viewer(r);
        List<Object> list = new ArrayList<>();
        for (Member t : coaches(r.s("studioId"))) list.add(coach(t, viewer, r.base));
        return page(list, r);
    }

    public Object member_getTrainer(Req r) {
        Member viewer = viewer(r);
        Member t = members.get(r.s("trainerId"));
        if (t == null) throw new Fail(1, "教练不存在");
        int courseSize = 0;
        for (JsonObject c : published()) if (t.memberId.equals(s(c, "memberId"))) courseSize++;
        return o("trainer", coach(t, viewer, r.base), "courseSize", String.valueOf(courseSize),
                "fansSize", String.valueOf(fans(t.memberId).size()), "isFollow", viewer != null && follows(viewer, t.memberId) ? "1" : "0");
    }

    public Object trainer_getTrainer(Req r) {
        Member m = coachMe(r);
        double income = 0;
        Set<String> students = new LinkedHashSet<>();
        for (JsonObject p : purchases) {
            if (!m.memberId.equals(s(p, "coachId"))) continue;
            income += d(p, "income");
            students.add(s(p, "memberId"));
        }
        JsonObject st = find(studios, "studioId", s(m.trainer, "studioId"));
        return o("memberId", m.memberId, "partMember", m.partMember, "trainerSkills", s(m.trainer, "trainerSkills"),
                "trainerYear", (int) num(s(m.trainer, "trainerYear")), "incomeTotal", round2(income),
                "studentTotal", students.size(), "createTime", m.createTime, "studioId", s(m.trainer, "studioId"),
                "studioName", st == null ? null : s(st, "studioName"));
    }

    public Object friend_followMember(Req r) {
        Member m = me(r);
        Member aim = members.get(r.s("aimId"));
        if (aim == null) throw new Fail(1, "关注的用户不存在");
        if (aim == m) throw new Fail(1, "不能关注自己");
        follows.add(m.memberId + ">" + aim.memberId);
        return null;
    }

    public Object friend_removeFollow(Req r) {
        follows.remove(me(r).memberId + ">" + r.s("aimId"));
        return null;
    }

    public Object studio_usefulStudioList(Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonObject st : studios) list.add(studio(st, r.base));
        return page(list, r);
    }

    public Object studio_getStudio(Req r) {
        JsonObject st = find(studios, "studioId", r.s("studioId"));
        if (st == null) throw new Fail(1, "工作室不存在");
        st.addProperty("studioView", String.valueOf((int) d(st, "studioView") + 1));
        return studio(st, r.base);
    }

    public Object studio(Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonObject a : authens.values()) if (d(a, "authenStatus") == 1) list.add(without(a, "cardNo"));
        return page(list, r);
    }

    // ---- coach certification, income and live courses -------------------------------------

    public Object studio_listAuthen(Req r) {
        return authens.get(me(r).memberId);
    }

    public Object trainer_uploadAuthen(Req r) {
        Member m = me(r);
        if (m.mobilePhone == null) throw new Fail(5000, "请先绑定手机号");
        JsonObject old = authens.get(m.memberId);
        if (old != null && d(old, "authenStatus") == 0) throw new Fail(1, "认证资料正在审核中");
        if (old != null && d(old, "authenStatus") == 1) throw new Fail(1, "您已通过教练认证");
        String name = r.need("realname", "请输入真实姓名");
        String cardNo = r.need("cardNo", "请输入身份证号");
        if (!cardNo.matches("\\d{17}[\\dXx]|\\d{15}")) throw new Fail(1, "身份证号格式错误");
        r.need("imageFront", "请上传身份证正面照");
        r.need("imageBack", "请上传身份证反面照");
        r.need("validityDate", "请选择身份证有效期");
        JsonArray certificates = new JsonArray();
        try {
            if (!r.s("certificates").isEmpty()) certificates = new JsonParser().parse(r.s("certificates")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(1, "证书信息有误");
        }
        JsonObject a = o("authenId", "a" + (++seq), "cardType", r.i("cardType", 1), "realname", name, "memberSex", r.i("memberSex", 1),
                "cardNo", cardNo, "imageFront", r.s("imageFront"), "imageBack", r.s("imageBack"), "foreverFlag", r.i("foreverFlag", 0),
                "validityDate", r.s("validityDate"), "education", r.s("education"), "job", r.s("job"),
                "company", r.s("company"), "certificates", certificates, "authenStatus", 0);
        authens.put(m.memberId, a);
        m.realname = name;
        return null;
    }

    public Object income_getIncomeMonth(Req r) {
        Member m = coachMe(r);
        String month = r.need("rptMonth", "请选择月份");
        Map<String, JsonObject> byCourse = new LinkedHashMap<>();
        double total = 0;
        for (JsonObject p : purchases) {
            if (!m.memberId.equals(s(p, "coachId")) || !day((long) d(p, "time")).startsWith(month)) continue;
            String id = s(p, "courseId");
            JsonObject rec = byCourse.get(id);
            if (rec == null) {
                rec = o("courseId", id, "courseName", s(courseById(id), "courseName"), "totalAccount", 0, "totalIncome", 0);
                byCourse.put(id, rec);
            }
            put(rec, "totalAccount", (int) d(rec, "totalAccount") + 1, "totalIncome", round2(d(rec, "totalIncome") + d(p, "income")),
                    "lastTime", String.valueOf((long) d(p, "time")));
            total += d(p, "income");
        }
        if (byCourse.isEmpty()) return null;
        return o("incomeMonth", round2(total), "coursePurchaseRecords", new ArrayList<>(byCourse.values()));
    }

    public Object saveCourse(Req r) {
        Member m = coachMe(r);
        String incomeType = "2".equals(r.s("incomeType")) ? "2" : "1";
        JsonObject c = o("courseId", "c" + (++seq), "memberId", m.memberId,
                "courseName", r.need("courseName", "请输入课程名称"), "thumbFile", r.need("thumbFile", "请上传课程封面"),
                "detailsFile", r.s("detailsFile"), "traintypeId", r.need("traintypeId", "请选择训练类型"),
                "traintypeName", r.s("traintypeName"), "courseSuitable", r.need("courseSuitable", "请选择适合人群"),
                "courseAttention", r.s("courseAttention"), "courseIntensity", Math.max(1, r.i("courseIntensity", 1)),
                "courseCalorie", Math.max(0, r.d("courseCalorie", 0)), "incomeType", Integer.parseInt(incomeType),
                "teachType", r.s("teachType").isEmpty() ? "1" : r.s("teachType"), "courseTimes", r.s("courseTimes"),
                "coursePrivate", false, "bonus", 0.7, "courseView", 0, "courseFinishNumber", 0, "status", 1,
                "createTime", String.valueOf(now()));
        double price = r.d("coursePrice", 0);
        if ("1".equals(incomeType) && price <= 0) throw new Fail(1, "请输入正确的课程价格");
        c.addProperty("coursePrice", "1".equals(incomeType) ? round2(price) : 0);
        courses.add(c);
        return o("courseId", s(c, "courseId"));
    }

    public Object getTrainerCourseLiveList(Req r) {
        Member m = me(r);
        List<Object> list = new ArrayList<>();
        for (int i = courses.size() - 1; i >= 0; i--) {
            JsonObject c = courses.get(i);
            if (m.memberId.equals(s(c, "memberId")) && "1".equals(s(c, "teachType"))) list.add(course(c, r.base));
        }
        return page(list, r);
    }

    public Object getCourseLives(Req r) {
        return livesOf(s(courseById(r.s("courseId")), "courseId"));
    }

    public Object addCourseLive(Req r) {
        Member m = me(r);
        JsonObject c = courseById(r.s("courseId"));
        if (!m.memberId.equals(s(c, "memberId"))) throw new Fail(1, "只能为自己的课程添加直播");
        String title = r.need("title", "请输入直播标题");
        long plain = time(r.s("plainTime"));
        String id = "l" + (++seq);
        int no = 1;
        for (JsonObject l : lives) if (s(c, "courseId").equals(s(l, "courseId"))) no++;
        JsonObject l = o("liveId", id, "courseId", s(c, "courseId"), "memberId", m.memberId, "partMember", m.partMember,
                "roomId", "room_" + id, "streamId", "stream_" + id, "liveNo", String.valueOf(no), "title", title,
                "plainTime", String.valueOf(plain), "status", "1", "connectionCount", "0", "createTime", String.valueOf(now()));
        lives.add(l);
        return live(l);
    }

    public Object updateCourseLive(Req r) {
        JsonObject l = myLive(r, "liveId", r.s("liveId"));
        if (!"1".equals(s(l, "status"))) throw new Fail(1, "直播已开始，无法修改");
        String title = r.need("title", "请输入直播标题");
        long plain = time(r.s("plainTime"));
        put(l, "title", title, "plainTime", String.valueOf(plain));
        return null;
    }

    public Object deleteCourseLive(Req r) {
        JsonObject l = myLive(r, "liveId", r.s("liveId"));
        if ("2".equals(s(l, "status"))) throw new Fail(1, "直播进行中，无法删除");
        lives.remove(l);
        return null;
    }

    public Object startLive(Req r) {
        JsonObject l = myLive(r, "roomId", r.s("roomId"));
        if (!"1".equals(s(l, "status"))) throw new Fail(1, "2".equals(s(l, "status")) ? "直播已开始" : "直播已结束");
        put(l, "status", "2", "startTime", String.valueOf(now()));
        return null;
    }

    public Object endLive(Req r) {
        JsonObject l = myLive(r, "roomId", r.s("roomId"));
        if (!"2".equals(s(l, "status"))) throw new Fail(1, "直播尚未开始");
        put(l, "status", "3", "endTime", String.valueOf(now()), "replayUrl", "video/replay_" + s(l, "roomId") + ".mp4");
        return null;
    }

    public Object saveCourseLiveComment(Req r) {
        Member m = me(r);
        JsonObject l = find(lives, "roomId", r.s("roomId"));
        if (l == null) throw new Fail(1, "直播间不存在");
        comments.add(o("id", String.valueOf(++seq), "roomId", s(l, "roomId"), "memberId", m.memberId, "partMember", m.partMember,
                "nikename", r.s("nikename").isEmpty() ? m.nikename : r.s("nikename"),
                "content", r.need("content", "请输入内容"), "createTime", String.valueOf(now())));
        return null;
    }

    public Object selectCourseLiveComment(Req r) {
        String room = r.s("roomId");
        long last = (long) r.d("lastId", 0);
        List<Object> list = new ArrayList<>();
        for (JsonObject c : comments) {
            if (room.equals(s(c, "roomId")) && d(c, "id") > last && list.size() < pageSize) list.add(c);
        }
        return list;
    }

    /**
     * Hands out a token with no client_id or client_secret check, unlike Baidu's OAuth token
     * endpoint, which requires both. The token is tied to the member named by memberToken, or to
     * no one when that field is empty or unknown.
     */
    public Object baidu_access_token(Req r) {
        Member m = viewer(r);
        return new Top(o("access_token", aiToken(m), "expires_in", 2592000, "scope", "brain_all_scope",
                "session_key", Long.toHexString(random.nextLong()), "session_secret", Long.toHexString(random.nextLong()),
                "refresh_token", Long.toHexString(random.nextLong())));
    }

    public Object filter_msg(Req r) {
        checkAiToken(r.s("access_token"));
        String content = r.s("content");
        List<String> reject = new ArrayList<>();
        for (JsonElement w : seed.getAsJsonArray("filterWords")) {
            if (content.contains(w.getAsString())) reject.add(w.getAsString());
        }
        return new Top(o("result", o("spam", reject.isEmpty() ? 0 : 1, "reject", reject,
                "pass", reject.isEmpty() ? Collections.singletonList(content) : new ArrayList<>(), "review", new ArrayList<>())));
    }

    // ---- calorie and diet ----------------------------------------------------------------

    public Object dietary_listDietary(Req r) {
        return seed.getAsJsonArray("dietaryTypes");
    }

    public Object dietary_listFood(Req r) {
        int type = r.i("dietaryType", 0);
        List<Object> list = new ArrayList<>();
        for (JsonObject f : foods) {
            if (type != 0 && d(f, "dietaryType") != type) continue;
            JsonObject j = without(f, "color");
            put(j, "url", r.base + "share?type=food&id=" + s(f, "foodId"), "title", s(f, "foodName"), "updateTime", (long) d(f, "createTime"));
            list.add(j);
        }
        return page(list, r);
    }

    public Object getRecommend(Req r) {
        JsonArray all = seed.getAsJsonArray("recommend");
        JsonObject j = copy(all.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % all.size()));
        j.addProperty("url", r.base + "share?type=recommend&id=" + s(j, "id"));
        return j;
    }

    public Object checkCaloriePermission(Req r) {
        Member m = me(r);
        if (!cardValid(m) && freeLeft(m) <= 0) throw new Fail(3002, "今日免费识别次数已用完，请购买卡路里月卡");
        if (aiTokens.get(m.baiduToken) == null) m.baiduToken = aiToken(m);
        return o("freeCount", freeLeft(m), "baidu", m.baiduToken);
    }

    public Object baidu_recognition(Req r) {
        Object[] token = checkAiToken(r.s("access_token"));
        Member m = members.get((String) token[0]);
        // Enforces the app's daily free quota inside the recognition call. Baidu's own dish
        // service knows nothing of the app's members and makes no such check.
        if (m != null && !cardValid(m) && freeLeft(m) <= 0) throw new Fail(3002, "今日免费识别次数已用完，请购买卡路里月卡");
        BufferedImage img;
        try {
            String data = r.s("image");
            byte[] bytes = Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
            img = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            img = null;
        }
        if (img == null) throw new Fail(216201, "图片格式错误，无法识别");
        if (m != null && !cardValid(m)) {
            if (!day(now()).equals(m.freeDate)) m.freeUsed = 0;
            m.freeDate = day(now());
            m.freeUsed++;
        }
        // Dishes are ranked here only by how close each seed food's colour is to the image's
        // average colour, sampled on a grid of about 64 by 64 pixels. Baidu's dish recognition
        // instead classifies the image content, so names and probabilities here follow from that
        // colour distance alone.
        long red = 0, green = 0, blue = 0, n = 0;
        int stepX = Math.max(1, img.getWidth() / 64), stepY = Math.max(1, img.getHeight() / 64);
        for (int y = 0; y < img.getHeight(); y += stepY) {
            for (int x = 0; x < img.getWidth(); x += stepX) {
                int rgb = img.getRGB(x, y);
                red += rgb >> 16 & 255;
                green += rgb >> 8 & 255;
                blue += rgb & 255;
                n++;
            }
        }
        final double[] avg = {red / (double) n, green / (double) n, blue / (double) n};
        List<JsonObject> ranked = new ArrayList<>(foods);
        Collections.sort(ranked, (a, b) -> Double.compare(distance(a, avg), distance(b, avg)));
        List<Object> result = new ArrayList<>();
        if (distance(ranked.get(0), avg) > 90) {
            result.add(o("name", "非菜", "probability", 0.9, "has_calorie", false));
        } else {
            for (JsonObject f : ranked.subList(0, Math.min(Math.max(1, r.i("top_num", 5)), ranked.size()))) {
                double p = round2(1 / (1 + distance(f, avg) / 40));
                if (p < 0.2 && !result.isEmpty()) break;
                result.add(o("name", s(f, "foodName"), "probability", p, "has_calorie", true, "calorie", s(f, "foodCalorie")));
            }
        }
        return new Top(o("result", result, "result_num", result.size(), "log_id", Math.abs(random.nextLong())));
    }

    public Object queryFoodByNames(Req r) {
        String names = r.need("names", "请输入食物名称");
        List<Object> list = new ArrayList<>();
        if (r.p.containsKey("pageno")) {
            for (JsonObject f : foods) if (s(f, "foodName").contains(names)) list.add(queryFood(f, 1));
            return page(list, r);
        }
        Map<String, Double> probability = new HashMap<>();
        try {
            for (JsonElement e : new JsonParser().parse(r.s("baiduJson")).getAsJsonObject().getAsJsonArray("result")) {
                probability.put(s(e.getAsJsonObject(), "name"), d(e.getAsJsonObject(), "probability"));
            }
        } catch (RuntimeException ignored) {
            // no recognition result sent: every match counts as certain
        }
        for (String name : names.split(",")) {
            JsonObject f = find(foods, "foodName", name.trim());
            if (f != null) list.add(queryFood(f, probability.containsKey(name.trim()) ? probability.get(name.trim()) : 1));
        }
        return list;
    }

    public Object dietary_addDietaryRecord(Req r) {
        Member m = me(r);
        int type = r.i("dietaryType", 0);
        if (type < 1 || type > 4) throw new Fail(1, "请选择餐次");
        String name = r.need("foodName", "请输入食物名称");
        String date = r.s("dietaryDate");
        if (!date.matches("\\d{8}")) throw new Fail(1, "请选择日期");
        if (r.d("foodWeight", 0) <= 0) throw new Fail(1, "请选择食物重量");
        records.add(o("recordId", "d" + (++seq), "memberId", m.memberId, "partMember", m.partMember, "dietaryType", String.valueOf(type),
                "foodName", name, "rptDate", date, "imageFile", r.s("imageFile"), "foodCalorie", num(r.s("foodCalorie")),
                "foodFat", num(r.s("foodFat")), "foodCarbohydrate", num(r.s("foodCarbohydrate")),
                "foodProtein", num(r.s("foodProtein")), "foodOther", r.s("foodOther"),
                "foodWeight", r.i("foodWeight", 0), "weightUnit", r.s("weightUnit"), "createdTime", String.valueOf(now())));
        return null;
    }

    public Object dietary_listDietaryDate(Req r) {
        Member m = me(r);
        String start = r.s("startDate"), end = r.s("endDate");
        Set<String> dates = new java.util.TreeSet<>();
        for (JsonObject rec : records) {
            String date = s(rec, "rptDate");
            if (m.memberId.equals(s(rec, "memberId")) && date.compareTo(start) >= 0 && date.compareTo(end) <= 0) dates.add(date);
        }
        List<Object> list = new ArrayList<>();
        for (String date : dates) {
            double[] sum = intake(m, date);
            list.add(o("rptId", "rpt" + m.memberId + date, "memberId", m.memberId, "partMember", m.partMember, "rptDate", date,
                    "dietaryCalorie", (int) Math.round(sum[0]), "dietaryProtein", round2(sum[1]), "dietaryFat", round2(sum[2]),
                    "dietaryCarbohydrate", round2(sum[3]), "dietaryOther", 0, "updateTime", String.valueOf(now())));
        }
        return list;
    }

    public Object dietary_listDietaryRecord(Req r) {
        Member m = me(r);
        List<Object> list = new ArrayList<>();
        for (JsonObject rec : records) {
            if (m.memberId.equals(s(rec, "memberId")) && r.s("rptDate").equals(s(rec, "rptDate"))) list.add(rec);
        }
        return list;
    }

    public Object dietary_removeDietaryRecord(Req r) {
        Member m = me(r);
        for (JsonObject rec : records) {
            if (m.memberId.equals(s(rec, "memberId")) && r.s("recordId").equals(s(rec, "recordId"))) {
                records.remove(rec);
                return null;
            }
        }
        throw new Fail(1, "记录不存在或已删除");
    }

    public Object report_week(Req r) {
        Member m = me(r);
        if (m.memberBmr <= 0) throw new Fail(3001, "请先记录身体数据");
        if (!cardValid(m) && freeLeft(m) <= 0) throw new Fail(3002, "今日免费次数已用完，请购买卡路里月卡");
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(4);
        int dayOfWeek = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        cal.add(Calendar.DAY_OF_MONTH, 1 - dayOfWeek);
        cal.add(Calendar.WEEK_OF_YEAR, r.i("weekIndex", 0));
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        List<Object> list = new ArrayList<>();
        double[] total = new double[4];
        int days = 0;
        for (int i = 0; i < 7; i++) {
            String date = day(cal.getTimeInMillis());
            double[] sum = intake(m, date);
            if (sum[0] > 0) days++;
            for (int k = 0; k < 4; k++) total[k] += sum[k];
            list.add(o("rptDate", date, "dietaryCalorie", round2(sum[0]), "dietaryProtein", round2(sum[1]),
                    "dietaryFat", round2(sum[2]), "dietaryCarbohydrate", round2(sum[3])));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        double[] today = intake(m, day(now()));
        return o("member", o("memberBmr", m.memberBmr, "memberCalorie", m.memberCalorie, "memberSex", (int) num(m.memberSex),
                        "trainTarget", (int) num(m.trainTarget), "nikename", m.nikename),
                "weekOfYear", week, "dayOfWeek", dayOfWeek, "reportDate", day(now()), "reportList", list,
                "today", o("rptDate", day(now()), "dietaryCalorie", (int) Math.round(today[0]), "dietaryProtein", round2(today[1]),
                        "dietaryFat", round2(today[2]), "dietaryCarbohydrate", round2(today[3])),
                "recommend", advice(m, total, days));
    }

    public Object dietary_purchaseCalorie(Req r) {
        Member m = me(r);
        JsonObject card = find(seedList("calorieCards"), "cardCode", r.need("cardCode", "请选择卡路里卡"));
        if (card == null) throw new Fail(1, "卡路里卡不存在");
        JsonObject ticket = ticket(m, r.s("ticketCode"), 1, "", d(card, "moneyAmount"));
        double due = ticket == null ? d(card, "moneyAmount") : due(ticket, d(card, "moneyAmount"));
        pay(m, due, s(card, "cardCode"), s(card, "cardName"), "CONSUME_CALORIE");
        if (ticket != null) ticket.addProperty("status", 1);
        long now = now();
        if (m.calorieEtime < now) m.calorieStime = now;
        m.calorieEtime = Math.max(now, m.calorieEtime) + (long) d(card, "cardMonth") * 30 * DAY;
        m.calorieCount = 1;
        return o("member_id", m.memberId, "part_member", m.partMember, "walletDeposit", m.wallet,
                "calorieStime", String.valueOf(m.calorieStime), "calorieEtime", String.valueOf(m.calorieEtime),
                "fansTotal", fans(m.memberId).size(), "attendTotal", following(m).size(), "gradeCode", 1);
    }

    // ---- wallet, orders, coupons -----------------------------------------------------------

    public Object member_getWallet(Req r) {
        Member m = me(r);
        return o("member_id", m.memberId, "part_member", m.partMember, "walletDeposit", m.wallet, "walletFrozen", m.frozen,
                "lastTime", String.valueOf(now()));
    }

    public Object memberBillInfo(Req r) {
        Member m = me(r);
        JsonObject cash = null;
        for (JsonObject c : cashes) if (m.memberId.equals(s(c, "memberId"))) cash = c;
        return o("memebrWallet", o("memberId", m.memberId, "partMember", m.partMember, "walletDeposit", m.wallet,
                        "walletFrozen", m.frozen, "lastTime", now()),
                "isCard", m.card == null ? "0" : "1", "isCash", cash != null && "0".equals(s(cash, "cashStatus")) ? "1" : "0",
                "memberCash", cash == null ? null : o("memberId", m.memberId, "cashId", s(cash, "cashId"), "cashStatus", 0,
                        "cashTotal", d(cash, "cashTotal"), "realname", s(cash, "realname"), "bankName", s(cash, "bankName"),
                        "payAccount", s(cash, "payAccount"), "createTime", (long) num(s(cash, "createTime"))));
    }

    public Object bill_billWallet(Req r) {
        Member m = me(r);
        List<Object> list = new ArrayList<>();
        for (int i = bills.size() - 1; i >= 0; i--) if (m.memberId.equals(s(bills.get(i), "memberId"))) list.add(bills.get(i));
        return page(list, r);
    }

    public Object membercard(Req r) {
        Member m = me(r);
        m.card = o("cardId", "k" + m.memberId, "memberId", m.memberId, "partMember", m.partMember,
                "realname", r.need("realname", "请输入真实姓名"), "payAccount", r.need("payAccount", "请输入提现账号"),
                "bankName", r.need("bankName", "请输入开户行"), "mobilePhone", r.need("mobilePhone", "请输入手机号"),
                "createTime", String.valueOf(now()));
        return m.card;
    }

    public Object getMembercard(Req r) {
        return me(r).card;
    }

    public Object cashMember(Req r) {
        Member m = me(r);
        if (m.card == null) throw new Fail(1, "请先填写提现信息");
        for (JsonObject c : cashes) {
            if (m.memberId.equals(s(c, "memberId")) && "0".equals(s(c, "cashStatus"))) throw new Fail(1, "您有一笔提现正在处理中");
        }
        double sum = round2(r.d("cashSum", 0));
        if (sum < 1) throw new Fail(1, "提现金额不能少于1元");
        if (sum > m.wallet + 0.001) throw new Fail(1, "提现金额不能大于余额");
        m.wallet = round2(m.wallet - sum);
        m.frozen = round2(m.frozen + sum);
        bill(m, "MEMBER_CASH", 0, sum);
        JsonObject cash = copy(m.card);
        put(cash, "cashId", "w" + (++seq), "cashTotal", String.valueOf(sum), "cashStatus", "0", "createTime", String.valueOf(now()));
        cashes.add(cash);
        return cash;
    }

    public Object setup_getRecharge(Req r) {
        return seed.getAsJsonArray("recharge");
    }

    public Object setup_getCalorie(Req r) {
        return seed.getAsJsonArray("calorieCards");
    }

    public Object qianhong_pay_alipay_addOrder(Req r) {
        return addOrder(r, 3);
    }

    public Object qianhong_pay_weixinpay_addOrder(Req r) {
        return addOrder(r, 1);
    }

    public Object qianhong_pay_getOrder(Req r) {
        Member m = me(r);
        JsonObject o = find(orders, "orderId", r.s("orderId"));
        if (o == null || !m.memberId.equals(s(o, "memberId"))) throw new Fail(1, "订单不存在");
        o.addProperty("polled", true);
        return without(o, "used", "polled");
    }

    public Object getSuitTicket(Req r) {
        Member m = me(r);
        double amount = r.d("orderAmount", 0);
        List<Object> list = new ArrayList<>();
        for (JsonObject t : tickets) {
            if (m.memberId.equals(s(t, "memberId")) && usable(t, r.i("goodsType", 0), r.s("courseId"), amount)) {
                JsonObject j = ticketView(t);
                j.addProperty("resultAmount", String.valueOf(due(t, amount)));
                list.add(j);
            }
        }
        return list;
    }

    public Object getTicketsByCondition(Req r) {
        Member m = me(r);
        List<Object> list = new ArrayList<>();
        for (JsonObject t : tickets) {
            if (!m.memberId.equals(s(t, "memberId"))) continue;
            JsonObject j = ticketView(t);
            if (r.s("status").equals(s(j, "status")) || !Arrays.asList("0", "1", "2").contains(r.s("status"))) list.add(j);
        }
        return list;
    }

    public Object getTicket(Req r) {
        Member m = me(r);
        List<Object> list = new ArrayList<>();
        for (JsonObject t : tickets) {
            if (m.memberId.equals(s(t, "memberId")) && r.s("ticketCode").equals(s(t, "ticketCode"))) list.add(ticketView(t));
        }
        return list;
    }

    public Object getCalcu(Req r) {
        Member m = me(r);
        double amount = r.d("orderAmount", 0);
        JsonObject t = ticket(m, r.need("ticketCode", "请选择优惠券"), 0, "", amount);
        return String.valueOf(due(t, amount));
    }

    // ---- invite, share, version, uploads -------------------------------------------------

    public Object invite_addInviteCode(Req r) {
        Member m = me(r);
        return o("inviteId", "i" + m.memberId, "inviteCode", inviteCode(m), "inviteStatus", 1, "createTime", m.createTime,
                "endTime", String.valueOf(now() + 365 * DAY));
    }

    public Object invite_addInviteBook(Req r) {
        Member m = me(r);
        String code = r.need("inviteCode", "请输入邀请码").toUpperCase();
        Member inviter = null;
        for (Member x : members.values()) if (code.equals(x.inviteCode)) inviter = x;
        if (inviter == null) throw new Fail(1, "邀请码不存在");
        if (inviter == m) throw new Fail(1, "不能填写自己的邀请码");
        if (invitedBy.containsKey(m.memberId)) throw new Fail(1, "您已填写过邀请码");
        invitedBy.put(m.memberId, inviter.memberId);
        return null;
    }

    public Object getInviteInfo(Req r) {
        Member m = me(r);
        String code = inviteCode(m);
        int invited = 0;
        for (String inviter : invitedBy.values()) if (inviter.equals(m.memberId)) invited++;
        return o("memberId", m.memberId, "partMember", m.partMember, "inviteCode", code, "inviteNumber", String.valueOf(invited),
                "rewardNumber", "0", "inviteReward", "0", "createTime", m.createTime,
                "inviteUrl", r.base + "share?type=invite&code=" + code);
    }

    public Object getPurchaseCourseAndFollowTrainer(Req r) {
        Member m = me(r);
        Set<String> tags = new LinkedHashSet<>();
        for (JsonObject p : purchases) if (m.memberId.equals(s(p, "memberId"))) tags.add("course_" + s(p, "courseId"));
        for (String id : following(m)) tags.add("trainer_" + id);
        return tags;
    }

    public Object getAllCourseShareUrl(Req r) {
        return r.base + "share?type=allCourse";
    }

    public Object shortConnection(Req r) {
        if (r.token == null || r.token.trim().isEmpty()) throw new Fail(1, "Token无效");
        String url = r.need("url", "链接不能为空");
        if (!url.startsWith("http://") && !url.startsWith("https://")) throw new Fail(1, "链接格式错误");
        String code = null;
        for (Map.Entry<String, String> e : links.entrySet()) if (e.getValue().equals(url)) code = e.getKey();
        while (code == null || (links.containsKey(code) && !links.get(code).equals(url))) code = randomCode(6);
        links.put(code, url);
        return new Top(o("Code", "0", "ShortUrl", r.base + "s/" + code, "LongUrl", url, "ErrMsg", ""));
    }

    public Object check_version(Req r) {
        JsonObject v = seed.getAsJsonObject("version");
        return o("version", s(v, "version"), "updateMsg", s(v, "updateMsg"), "apk", r.base + "qiniu/" + s(v, "apk"));
    }

    public Object setup_getTrainIndex(Req r) {
        return seed.getAsJsonArray("trainIndex");
    }

    public Object getSuitable(Req r) {
        return seed.getAsJsonArray("suitable");
    }

    public Object getTraintype(Req r) {
        return seed.getAsJsonArray("trainTypes");
    }

    public Object qiniu_getDomain(Req r) {
        String domain = r.base + "qiniu";
        return o("imageDomain", domain, "audioDomain", domain, "videoDomain", domain, "thumbDomain", domain,
                "fileDomain", domain, "domainOfBucket", domain, "privateFlag", "0");
    }

    public Object qiniu_getImageUpToken(Req r) {
        return upToken(r, "qianhong-image");
    }

    public Object qiniu_getVideoUpToken(Req r) {
        return upToken(r, "qianhong-video");
    }

    public Object qiniu_getAudioUpToken(Req r) {
        return upToken(r, "qianhong-audio");
    }

    public Object qiniu_getFileUpToken(Req r) {
        return upToken(r, "qianhong-file");
    }

    /** Qiniu's form upload: returns the HTTP status and the reply. */
    Object[] upload(String token, String key, byte[] data, String type, String crc32) {
        if (!upTokenValid(token)) return new Object[]{401, o("error", "bad token")};
        if (data == null) return new Object[]{400, o("error", "file is required")};
        if (crc32 != null && !crc32.isEmpty()) {
            CRC32 crc = new CRC32();
            crc.update(data);
            if (!crc32.equals(String.valueOf(crc.getValue()))) return new Object[]{406, o("error", "crc32 not match")};
        }
        String hash = hash(data);
        if (key == null || key.isEmpty()) key = hash;
        // Files from every bucket share this one map, keyed only by key. The scope in the token's
        // policy is never compared with the bucket, unlike Qiniu, where each bucket holds its own
        // keys.
        Object[] old = files.get(key);
        if (old != null && !Arrays.equals((byte[]) old[0], data)) return new Object[]{614, o("error", "file exists")};
        files.put(key, new Object[]{data, type == null ? "application/octet-stream" : type});
        return new Object[]{200, o("key", key, "hash", hash)};
    }

    /** A plain page for the share links the replies hand out; null when it names nothing. */
    String sharePage(String type, String id, String code) {
        String title = null, text = "";
        if ("course".equals(type) && find(courses, "courseId", id) != null) {
            title = s(find(courses, "courseId", id), "courseName");
            text = s(find(courses, "courseId", id), "courseContent");
        } else if ("coach".equals(type) && members.containsKey(id)) {
            title = members.get(id).nikename;
            text = members.get(id).personSign;
        } else if ("studio".equals(type) && find(studios, "studioId", id) != null) {
            title = s(find(studios, "studioId", id), "studioName");
            text = s(find(studios, "studioId", id), "studioContent");
        } else if ("food".equals(type) && find(foods, "foodId", id) != null) {
            JsonObject f = find(foods, "foodId", id);
            title = s(f, "foodName");
            text = "每100克约" + s(f, "foodCalorie") + "千卡，蛋白质" + s(f, "foodProtein") + "克，脂肪" + s(f, "foodFat") + "克";
        } else if ("recommend".equals(type) && find(seedList("recommend"), "id", id) != null) {
            title = s(find(seedList("recommend"), "id", id), "title");
            text = s(find(seedList("recommend"), "id", id), "content");
        } else if ("invite".equals(type) && code != null) {
            title = "邀请你一起来运动";
            text = "注册时填写邀请码 " + code;
        } else if ("allCourse".equals(type)) {
            title = "全部课程";
            for (JsonObject c : published()) text += s(c, "courseName") + " ";
        }
        return title == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
    }

    // ---- test-only access (called from BackendServer) --------------------------------------

    Member member(String phoneOrId) {
        return members.containsKey(phoneOrId) ? members.get(phoneOrId) : byPhone(phoneOrId);
    }

    boolean markPaid(String orderId) {
        JsonObject o = find(orders, "orderId", orderId);
        if (o == null || d(o, "orderStatus") != 1) return false;
        put(o, "orderStatus", 4, "payTime", String.valueOf(now()));
        JsonObject preset = find(seedList("recharge"), "rechargeId", s(o, "rechargeId"));
        if (preset != null || "0".equals(s(o, "rechargeId"))) {
            Member m = members.get(s(o, "memberId"));
            double coins = preset != null ? d(preset, "coinAmount") : d(o, "orderAmount");
            m.wallet = round2(m.wallet + coins);
            o.addProperty("used", true);
            bill(m, "MEMBER_RECHARGE", coins, 0);
        }
        return true;
    }

    // ---- helpers -------------------------------------------------------------------------

    private Member me(Req r) {
        Member m = viewer(r);
        if (m == null) throw new Fail(1001, "登录过期，请重新登录");
        return m;
    }

    private Member viewer(Req r) {
        String token = r.s("memberToken");
        if (token.isEmpty()) return null;
        for (Member m : members.values()) if (token.equals(m.memberToken)) return m;
        return null;
    }

    private Member coachMe(Req r) {
        Member m = me(r);
        if (!"1".equals(m.authenFlag)) throw new Fail(1, "请先完成教练认证");
        return m;
    }

    private Member newMember(String nikename) {
        Member m = new Member();
        m.memberId = "m" + (++seq);
        m.nikename = nikename;
        m.createTime = String.valueOf(now());
        members.put(m.memberId, m);
        grantCoupons(m);
        return m;
    }

    private Member login(Member m) {
        m.memberToken = randomCode(32);
        m.lastLogin = now();
        m.baiduToken = aiToken(m);
        int age = age(m.birthDate);
        m.memberAge = age < 0 ? null : String.valueOf(age);
        m.calorieCount = cardValid(m) ? 1 : 0;
        return m;
    }

    private Member byPhone(String phone) {
        for (Member m : members.values()) if (phone.equals(m.mobilePhone)) return m;
        return null;
    }

    private Member byThird(String type, String openid) {
        for (Member m : members.values()) if (openid.equals(m.third.get(type))) return m;
        return null;
    }

    private String phone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号");
        return phone;
    }

    private void checkSms(String phone, String code) {
        if (code.isEmpty() || !code.equals(sms.get(phone))) throw new Fail(1, "验证码错误");
        sms.remove(phone);
    }

    static String passwordOf(String plain) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void computeBmr(Member m) {
        double h = num(m.memberHeight), w = num(m.memberWeight);
        int age = age(m.birthDate), target = (int) num(m.trainTarget);
        if (h <= 0 || w <= 0 || age < 0 || m.memberSex == null || m.habitNumber <= 0 || target <= 0) {
            m.memberBmr = 0;
            m.memberCalorie = 0;
            return;
        }
        double bmr = 10 * w + 6.25 * h - 5 * age + ("2".equals(m.memberSex) ? -161 : 5);
        double daily = bmr * m.habitNumber;
        m.memberBmr = (int) Math.round(bmr);
        m.memberCalorie = (int) Math.round(target == 1 ? Math.max(bmr, daily - 500) : target == 3 ? daily + 300 : daily);
    }

    private List<String> advice(Member m, double[] total, int days) {
        List<String> list = new ArrayList<>();
        if (days == 0) {
            list.add("本周还没有饮食记录，拍照识别即可快速记录每一餐。");
            return list;
        }
        int avg = (int) Math.round(total[0] / days);
        int target = "1".equals(m.trainTarget) ? m.memberCalorie : m.memberBmr;
        if (avg > target * 1.1) list.add("本周日均摄入" + avg + "千卡，比建议的" + target + "千卡多，注意控制主食和油脂。");
        else if (avg < target * 0.9) list.add("本周日均摄入" + avg + "千卡，低于建议的" + target + "千卡，长期过低会降低基础代谢。");
        else list.add("本周日均摄入" + avg + "千卡，接近建议值，继续保持。");
        if (total[0] > 0 && total[1] * 4 / total[0] < 0.15) list.add("蛋白质供能不足15%，可增加鸡蛋、鸡胸肉、鱼虾等优质蛋白。");
        if (total[0] > 0 && total[2] * 9 / total[0] > 0.3) list.add("脂肪供能超过30%，少吃油炸食品和肥肉。");
        if (days < 7) list.add("本周有" + (7 - days) + "天没有记录，坚持记录才能看清饮食规律。");
        return list;
    }

    private double[] intake(Member m, String date) {
        double[] sum = new double[4];
        for (JsonObject rec : records) {
            if (!m.memberId.equals(s(rec, "memberId")) || !date.equals(s(rec, "rptDate"))) continue;
            sum[0] += d(rec, "foodCalorie");
            sum[1] += d(rec, "foodProtein");
            sum[2] += d(rec, "foodFat");
            sum[3] += d(rec, "foodCarbohydrate");
        }
        return sum;
    }

    private boolean cardValid(Member m) {
        return m.calorieEtime > now();
    }

    private int freeLeft(Member m) {
        return day(now()).equals(m.freeDate) ? Math.max(0, FREE_PER_DAY - m.freeUsed) : FREE_PER_DAY;
    }

    private String aiToken(Member m) {
        String token = "24." + randomCode(32) + "." + (now() / 1000 + 2592000);
        aiTokens.put(token, new Object[]{m == null ? "" : m.memberId, now() + 30 * DAY});
        return token;
    }

    private Object[] checkAiToken(String token) {
        Object[] t = aiTokens.get(token);
        if (t == null || (Long) t[1] < now()) throw new Fail(110, "access_token无效或已过期");
        return t;
    }

    private static double distance(JsonObject food, double[] rgb) {
        int c = Integer.parseInt(s(food, "color").substring(1), 16);
        double dr = (c >> 16 & 255) - rgb[0], dg = (c >> 8 & 255) - rgb[1], db = (c & 255) - rgb[2];
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    private JsonObject queryFood(JsonObject f, double probability) {
        return o("foodId", s(f, "foodId"), "foodName", s(f, "foodName"), "imageFile", s(f, "imageFile"),
                "foodCalorie", d(f, "foodCalorie"), "foodProtein", d(f, "foodProtein"), "foodFat", d(f, "foodFat"),
                "foodCarbohydrate", d(f, "foodCarbohydrate"), "probability", probability);
    }

    private List<JsonObject> published() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : courses) if (d(c, "status") == 1) list.add(c);
        return list;
    }

    private JsonObject courseById(String id) {
        JsonObject c = find(courses, "courseId", id);
        if (c == null) throw new Fail(1, "课程不存在");
        return c;
    }

    private JsonObject course(JsonObject c, String base) {
        JsonObject j = without(c, "privateCode", "status");
        Member t = members.get(s(c, "memberId"));
        String id = s(c, "courseId");
        int parts = 0;
        double calorie = 0;
        for (JsonObject v : "1".equals(s(c, "teachType")) ? livesOf(id) : videos) {
            if (!id.equals(s(v, "courseId"))) continue;
            parts++;
            calorie += d(v, "videoCalorie");
        }
        put(j, "title", s(c, "courseName"), "url", base + "share?type=course&id=" + id, "videoSize", String.valueOf(parts),
                "sumCalorie", String.valueOf((int) (calorie > 0 ? calorie : d(c, "courseCalorie"))));
        if (t != null) put(j, "nikename", t.nikename, "memberAvatar", t.memberAvatar, "partMember", t.partMember);
        return j;
    }

    private List<JsonObject> livesOf(String courseId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : lives) if (courseId.equals(s(l, "courseId"))) list.add(live(l));
        Collections.sort(list, (a, b) -> Long.compare((long) d(a, "plainTime"), (long) d(b, "plainTime")));
        return list;
    }

    private JsonObject live(JsonObject l) {
        JsonObject j = copy(l);
        String[] words = {"", "等待开播", "直播中", "回放", "已禁播"};
        j.addProperty("statusInstruction", words[(int) d(l, "status")]);
        return j;
    }

    private JsonObject myLive(Req r, String key, String value) {
        Member m = me(r);
        JsonObject l = find(lives, key, value);
        if (l == null) throw new Fail(1, "直播不存在");
        if (!m.memberId.equals(s(l, "memberId"))) throw new Fail(1, "只能管理自己的直播");
        return l;
    }

    private boolean bought(Member m, JsonObject c) {
        if (m.memberId.equals(s(c, "memberId"))) return true;
        for (JsonObject p : purchases) {
            if (m.memberId.equals(s(p, "memberId")) && s(c, "courseId").equals(s(p, "courseId"))) return true;
        }
        return false;
    }

    private List<Member> coaches(String studioId) {
        List<Member> list = new ArrayList<>();
        for (Member m : members.values()) {
            if ("1".equals(m.authenFlag) && (studioId.isEmpty() || studioId.equals(s(m.trainer, "studioId")))) list.add(m);
        }
        return list;
    }

    private JsonObject coach(Member t, Member viewer, String base) {
        JsonObject j = o("memberId", t.memberId, "nikename", t.nikename, "memberAvatar", t.memberAvatar, "personSign", t.personSign,
                "partMember", t.partMember, "realname", t.realname, "birthDate", t.birthDate, "memberSex", (int) num(t.memberSex),
                "memberAge", Math.max(0, age(t.birthDate)), "title", t.nikename, "createTime", t.createTime,
                "url", base + "share?type=coach&id=" + t.memberId,
                "isFollow", viewer != null && follows(viewer, t.memberId) ? "1" : "0");
        Set<String> students = new LinkedHashSet<>();
        for (JsonObject p : purchases) if (t.memberId.equals(s(p, "coachId"))) students.add(s(p, "memberId"));
        j.addProperty("studentTotal", students.size());
        if (t.trainer != null) {
            for (String k : new String[]{"trainerSkills", "trainerGrade", "trainerGradeStr", "trainerYear"}) put(j, k, s(t.trainer, k));
        }
        return j;
    }

    private JsonObject fan(Member m, Member viewer) {
        return o("memberId", m.memberId, "nikename", m.nikename, "memberAvatar", m.memberAvatar, "partMember", m.partMember,
                "isFollow", viewer != null && follows(viewer, m.memberId) ? "1" : "0");
    }

    private JsonObject studio(JsonObject st, String base) {
        JsonObject j = copy(st);
        put(j, "title", s(st, "studioName"), "url", base + "share?type=studio&id=" + s(st, "studioId"));
        return j;
    }

    private boolean follows(Member m, String aimId) {
        return follows.contains(m.memberId + ">" + aimId);
    }

    private List<String> following(Member m) {
        List<String> list = new ArrayList<>();
        for (String f : follows) {
            String[] ids = f.split(">");
            if (ids[0].equals(m.memberId) && members.containsKey(ids[1])) list.add(ids[1]);
        }
        return list;
    }

    private List<String> fans(String memberId) {
        List<String> list = new ArrayList<>();
        for (String f : follows) {
            String[] ids = f.split(">");
            if (ids[1].equals(memberId) && members.containsKey(ids[0])) list.add(ids[0]);
        }
        return list;
    }

    private Object addOrder(Req r, int payType) {
        Member m = me(r);
        double amount = round2(r.d("orderAmount", 0));
        if (amount <= 0) throw new Fail(1, "订单金额有误");
        String id = "o" + (++seq) + now() % 100000;
        String name = r.need("rechargeName", "订单名称不能为空");
        orders.add(o("orderId", id, "memberId", m.memberId, "rechargeId", r.s("rechargeId"), "rechargeName", name,
                "orderAmount", amount, "orderType", r.i("orderType", 1), "payType", payType, "orderStatus", 1,
                "payNo", "pay" + id, "createTime", String.valueOf(now())));
        return o("orderId", id, "payNo", "pay" + id, "productName", name, "productCode", r.s("rechargeId"),
                "orderAmount", String.valueOf(amount), "timeStr", String.valueOf(now() / 1000), "payInfo", randomCode(16),
                "orderStr", "out_trade_no=" + id + "&total_amount=" + amount + "&subject=" + name);
    }

    /**
     * Takes the amount due: a paid order for the item, else the wallet. A purchase right after the
     * client polled an unpaid order for the item is that order's purchase: refused (once).
     */
    private void pay(Member m, double due, String itemId, String itemName, String billType) {
        if (due <= 0.001) return;
        JsonObject paid = null, open = null;
        for (JsonObject o : orders) {
            if (!m.memberId.equals(s(o, "memberId")) || bool(o, "used")) continue;
            if (!itemId.equals(s(o, "rechargeId")) && !itemName.equals(s(o, "rechargeName"))) continue;
            if (d(o, "orderStatus") == 4 && d(o, "orderAmount") >= due - 0.005) paid = o;
            else if (d(o, "orderStatus") == 1 && bool(o, "polled")) open = o;
        }
        if (paid != null) {
            paid.addProperty("used", true);
            return;
        }
        if (open != null) {
            open.remove("polled");
            throw new Fail(2001, "订单未支付，购买失败");
        }
        if (m.wallet < due - 0.005) throw new Fail(2001, "余额不足，请先充值");
        m.wallet = round2(m.wallet - due);
        bill(m, billType, 0, due);
    }

    private void bill(Member m, String type, double income, double consume) {
        bills.add(o("memberId", m.memberId, "billType", type, "incomeDeposit", income, "consumeDeposit", consume,
                "balanceDeposit", m.wallet, "createTime", String.valueOf(now())));
    }

    private void grantCoupons(Member m) {
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            JsonObject t = copy(e);
            long days = (long) d(t, "days");
            long start = days < 0 ? now + (days - 30) * DAY : now;
            put(t, "ticketCode", s(t, "ticketCode") + "-" + m.memberId, "memberId", m.memberId, "status", 0,
                    "startTime", String.valueOf(start), "endTime", String.valueOf(now + days * DAY),
                    "createTime", String.valueOf(now));
            JsonArray courseIds = t.has("courses") ? t.getAsJsonArray("courses") : new JsonArray();
            List<Object> limited = new ArrayList<>();
            for (JsonElement id : courseIds) {
                JsonObject c = find(courses, "courseId", id.getAsString());
                limited.add(o("courseId", id.getAsString(), "courseName", c == null ? null : s(c, "courseName"),
                        "ticketCode", s(t, "ticketCode")));
            }
            t.remove("courses");
            t.remove("days");
            t.add("ticketCourses", GSON.toJsonTree(limited));
            tickets.add(t);
        }
    }

    private JsonObject ticket(Member m, String code, int goodsType, String courseId, double amount) {
        if (code.isEmpty()) return null;
        for (JsonObject t : tickets) {
            if (!m.memberId.equals(s(t, "memberId")) || !code.equals(s(t, "ticketCode"))) continue;
            if (!usable(t, goodsType, courseId, amount)) throw new Fail(1, "该优惠券不可用");
            return t;
        }
        throw new Fail(1, "优惠券不存在");
    }

    private boolean usable(JsonObject t, int goodsType, String courseId, double amount) {
        if (d(t, "status") != 0 || now() < d(t, "startTime") || now() > d(t, "endTime")) return false;
        if (goodsType != 0 && d(t, "goodsType") != goodsType) return false;
        if (amount < d(t, "consumeMoney")) return false;
        JsonArray limited = t.getAsJsonArray("ticketCourses");
        if (limited.size() == 0) return true;
        for (JsonElement e : limited) if (courseId.equals(s(e.getAsJsonObject(), "courseId"))) return true;
        return false;
    }

    private JsonObject ticketView(JsonObject t) {
        JsonObject j = without(t, "memberId");
        if (d(t, "status") == 0 && now() > d(t, "endTime")) j.addProperty("status", 2);
        return j;
    }

    private static double due(JsonObject t, double amount) {
        double due = d(t, "ticketType") == 0 ? amount - d(t, "benefitMoney") : amount * d(t, "discount") / 10;
        return Math.max(0, round2(due));
    }

    private String inviteCode(Member m) {
        if (m.inviteCode == null) {
            String code;
            do {
                code = randomCode(6).toUpperCase();
            } while (codeTaken(code));
            m.inviteCode = code;
        }
        return m.inviteCode;
    }

    private boolean codeTaken(String code) {
        for (Member x : members.values()) if (code.equals(x.inviteCode)) return true;
        return false;
    }

    private Object upToken(Req r, String bucket) {
        me(r);
        String policy = b64(("{\"scope\":\"" + bucket + "\",\"deadline\":" + (now() / 1000 + 86400) + "}").getBytes(StandardCharsets.UTF_8));
        return o("bucketName", bucket, "upToken", "qianhong:" + sign(policy) + ":" + policy, "upExpireSeconds", "86400",
                "privateFlag", "0");
    }

    /**
     * Verifies the signature with the random secret drawn when Api is built and ignores the first,
     * access-key part. Qiniu instead looks that key up and checks the token with its secret, so
     * tokens issued here stop working once a new Api is built.
     */
    private boolean upTokenValid(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !sign(parts[2]).equals(parts[1])) return false;
        try {
            JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            return d(policy, "deadline") > now() / 1000;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The result is the URL-safe Base64 of the bare SHA-1 digest. Qiniu's etag puts a prefix byte
     * in front and, for files over 4 MB, hashes the digests of the blocks, so default keys and
     * hashes here differ from Qiniu's.
     */
    private static String hash(byte[] data) {
        try {
            return b64(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private String randomCode(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private List<Object> page(List<Object> all, Req r) {
        int size = Math.max(1, r.i("pagesize", pageSize)), from = (Math.max(1, r.i("pageno", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private List<JsonObject> seedList(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) list.add(e.getAsJsonObject());
        return list;
    }

    private static long time(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern);
                f.setLenient(false);
                return f.parse(text).getTime();
            } catch (Exception ignored) {
                // try the next pattern
            }
        }
        if (text.matches("\\d{12,}")) return Long.parseLong(text);
        throw new Fail(1, "请选择直播时间");
    }

    private static int age(String birthDate) {
        try {
            Calendar birth = Calendar.getInstance();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            birth.setTime(f.parse(birthDate));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) age--;
            return birth.after(now) ? -1 : age;
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean between(String value, double min, double max) {
        double v = num(value);
        return v >= min && v <= max;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(millis));
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String s(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static double d(JsonObject j, String k) {
        return num(s(j, k) == null ? "" : s(j, k));
    }

    private static boolean bool(JsonObject j, String k) {
        return "true".equals(s(j, k));
    }

    private static JsonObject find(List<JsonObject> list, String k, String v) {
        for (JsonObject j : list) if (v != null && v.equals(s(j, k))) return j;
        return null;
    }

    private static JsonObject copy(JsonElement e) {
        return e.getAsJsonObject().deepCopy();
    }

    private static JsonObject without(JsonObject j, String... keys) {
        JsonObject c = j.deepCopy();
        for (String k : keys) c.remove(k);
        return c;
    }

    static JsonObject o(Object... kv) {
        return put(new JsonObject(), kv);
    }

    private static JsonObject put(JsonObject j, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) continue;
            if (v instanceof String) j.addProperty(k, (String) v);
            else if (v instanceof Number) j.addProperty(k, (Number) v);
            else if (v instanceof Boolean) j.addProperty(k, (Boolean) v);
            else j.add(k, v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return j;
    }
}
