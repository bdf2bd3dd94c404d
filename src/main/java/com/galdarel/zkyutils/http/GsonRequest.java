/*
 * Turns request objects into Volley requests. Their @Expose fields are read by reflection whenever
 * Volley asks for the URL or the body, and the JSON reply is unwrapped from a code/msg/data
 * envelope before delivery. Volley calls getMethod and getUrl when sending, getParams for a body,
 * and parseNetworkResponse on a worker thread, then calls deliverResponse or the error listener.
 * For HTTP and network failures, parseNetworkError runs first and swaps in the envelope's msg when
 * the body carries one. Subclasses supply only fields, getApiUrl and getApiMethod.
 */
package com.galdarel.zkyutils.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Volley request whose parameters are the @Expose fields of the subclass (form fields for POST,
 * the query string for GET), sent to getApiUrl() with getApiMethod().
 * The reply is the envelope {"code":200,"msg":"...","data":...}. Code 200 hands data, parsed as the
 * type argument of the given envelope type (e.g. BaseResponse&lt;LoginResponse&gt; gives a
 * LoginResponse), to the listener. Any other code gives the error listener a VolleyError whose
 * message is msg.
 */
public abstract class GsonRequest<T> extends Request<T> {

    /**
     * Compared with the envelope's "code" field, not with the HTTP status; the HTTP status has
     * already passed Volley's own checks by then.
     */
    static final int SUCCESS_CODE = 200;
    /**
     * One shared instance for all requests, since Gson objects may be used from several threads.
     */
    private static final Gson GSON = new Gson();

    private final Response.Listener<T> listener;
    /**
     * Only the first type argument of this type is used, by getDataType.
     */
    private final Type type;

    public GsonRequest(Response.Listener<T> listener, Response.ErrorListener errorListener, Type type) {
        // Method and URL are read from getApiMethod() and getApiUrl() when the request is sent,
        // so subclasses may fill their fields after construction.
        super(Method.GET, null, errorListener);
        this.listener = listener;
        this.type = type;
        // Replies never go into Volley's cache, which matches the null cache entry passed to
        // Response.success.
        setShouldCache(false);
    }

    public abstract String getApiUrl();

    public abstract int getApiMethod();

    @Override
    public int getMethod() {
        // Volley reads getMethod when it opens the connection, so the subclass's method replaces
        // the GET given to the superclass constructor.
        return getApiMethod();
    }

    @Override
    public String getUrl() {
        String url = getApiUrl();
        // Requests other than GET keep the bare URL; their fields travel in the body through
        // getParams instead.
        if (getApiMethod() != Method.GET) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : getExposedFields().entrySet()) {
                // Builds key=value pairs joined by "&", both URL-encoded; for example, fields name
                // "a b" and page 2 give "name=a+b&page=2".
                query.append(query.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(entry.getKey(), getParamsEncoding()))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), getParamsEncoding()));
            }
        } catch (UnsupportedEncodingException e) {
            // Only reached if getParamsEncoding() names a charset the runtime lacks.
            throw new RuntimeException(e);
        }
        if (query.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Reflection runs again on every call, so field values count as they stand when Volley
        // builds the body.
        return getExposedFields();
    }

    /**
     * A writable copy, so subclasses may add headers to it.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return new HashMap<String, String>(super.getHeaders());
    }

    /**
     * The non-null @Expose fields of this request, from the subclasses down to GsonRequest,
     * named as Gson would name them.
     */
    private Map<String, String> getExposedFields() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Walks from the concrete class up to, but not including, GsonRequest; LinkedHashMap keeps
        // subclass fields ahead of inherited ones in the query string.
        for (Class<?> clazz = getClass(); clazz != null && clazz != GsonRequest.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                Expose expose = field.getAnnotation(Expose.class);
                // Skips fields without @Expose, fields marked serialize = false, and static
                // fields; null values are dropped further down.
                if (expose == null || !expose.serialize() || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    // Needed to read private fields declared in subclasses.
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null) {
                        SerializedName name = field.getAnnotation(SerializedName.class);
                        // If an inherited field has the same name as one already added, put keeps
                        // the key's first position but takes the inherited field's value. Values
                        // become text through String.valueOf, so Integer 2 gives "2".
                        params.put(name != null ? name.value() : field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the body with the charset from Content-Type, or UTF-8 when none is given.
            String json = new String(response.data, getCharset(response.headers));
            JsonObject envelope = JsonParser.parseString(json).getAsJsonObject();
            // A missing "code" becomes -1, so such a reply goes to the error listener as "Server
            // error -1" unless msg is present.
            int code = envelope.has("code") ? envelope.get("code").getAsInt() : -1;
            if (code != SUCCESS_CODE) {
                // The error listener gets the envelope's msg as the VolleyError message; the data
                // field is ignored.
                return Response.error(new VolleyError(getMessage(envelope, code)));
            }
            JsonElement data = envelope.get("data");
            // A missing or JSON null "data" delivers null to the listener. Otherwise data is
            // parsed as the envelope's type argument, and the result is cast unchecked to T.
            T result = (data == null || data.isJsonNull()) ? null : GSON.fromJson(data, getDataType());
            // Replies are not cached: no cache entry.
            return Response.success(result, null);
        } catch (UnsupportedEncodingException | JsonParseException | IllegalStateException
                | UnsupportedOperationException | NumberFormatException e) {
            // Malformed replies end here; for example, a body of "[]" throws IllegalStateException
            // from getAsJsonObject, and a "code" of "abc" throws NumberFormatException.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * An HTTP error whose body is an envelope carries the server's msg.
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // networkResponse is null for failures such as timeouts or no connection, which then pass
        // through unchanged.
        NetworkResponse response = volleyError.networkResponse;
        if (response != null && response.data != null) {
            try {
                JsonObject envelope = JsonParser.parseString(
                        new String(response.data, getCharset(response.headers))).getAsJsonObject();
                if (envelope.has("msg") && !envelope.get("msg").isJsonNull()) {
                    // Keeps the original error as the cause, so its type and details are not lost.
                    return new VolleyError(envelope.get("msg").getAsString(), volleyError);
                }
            } catch (UnsupportedEncodingException | JsonParseException | IllegalStateException
                    | UnsupportedOperationException e) {
                // Not an envelope: the error stays as it is.
            }
        }
        return volleyError;
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener may be null; the reply is then parsed but dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * The type of data: the first type argument of the envelope type, e.g. LoginResponse for
     * BaseResponse&lt;LoginResponse&gt;.
     */
    private Type getDataType() {
        if (type instanceof ParameterizedType) {
            // For a plain Class the branch is skipped and Object.class is used, so Gson yields
            // maps, lists, strings, doubles or booleans instead of a model object.
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    private static String getMessage(JsonObject envelope, int code) {
        JsonElement msg = envelope.get("msg");
        // With no msg the text names the code, for example "Server error 500".
        return (msg == null || msg.isJsonNull()) ? "Server error " + code : msg.getAsString();
    }

    private static String getCharset(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(header.getKey()) && header.getValue() != null) {
                    // For example, "application/json; charset=GBK" splits into "application/json"
                    // and "charset=GBK", giving "GBK"; a header without a charset falls through to
                    // UTF-8.
                    for (String part : header.getValue().split(";")) {
                        String[] pair = part.trim().split("=", 2);
                        if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                            return pair[1].trim();
                        }
                    }
                }
            }
        }
        return "UTF-8";
    }
}
