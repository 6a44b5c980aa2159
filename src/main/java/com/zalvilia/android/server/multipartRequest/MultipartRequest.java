/*
 * Builds a Volley POST request whose body is a multipart form holding every text parameter plus
 * the bytes of one image, read from a Uri and sent in the "picture" field as image/jpeg. The
 * public constructor stores the parameters and then builds the entity once. Volley later calls
 * getBodyContentType and getBody, which both read that one entity, so the boundary in the header
 * matches the body. Reply bytes are decoded into a JSONObject by parseNetworkResponse, and
 * deliverResponse hands it to the listener. Headers passed in replace Volley's defaults.
 */
package com.zalvilia.android.server.multipartRequest;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;

public class MultipartRequest extends Request<JSONObject> {
    private static final String TAG = "MutlipartRequest";
    private HttpEntity mHttpEntity;
    private static final String KEY_PICTURE = "picture";
    private Map<String, String> postParameters = null;
    private Map<String, String> mHeaders;
    private Response.Listener<JSONObject> mListener;

    private MultipartRequest(String url, Map<String, String> headers, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mHeaders = headers;
        this.mListener = listener;

    }

    public MultipartRequest(String url, Uri path, Map<String, String> headers, Context con,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,  Map<String, String> postParameters) {
        this(url, headers, listener, errorListener);
        // postParameters must be set before buildMultipartEntity runs, because it reads them
        // through getParams; in the other order the text parts would come from Volley's default
        // parameters instead.
        this.postParameters = postParameters;
        mHttpEntity = buildMultipartEntity(path,con);


    }
    private MultipartRequest(String url, Map<String, String> headers, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener,  Map<String, String> postParameters) {
        this(url, headers, listener, errorListener);
        this.postParameters = postParameters;

    }

    private HttpEntity buildMultipartEntity(Uri file, Context con)
    {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        try {
            // getParams never returns null, so with no parameters the loop simply adds nothing;
            // any exception here is swallowed and the entity is built without text parts.
            Map<String, String> params = getParams();
            for(Map.Entry<String, String> entry : params.entrySet()){
                builder.addTextBody(entry.getKey(), entry.getValue());
            }


        } catch (Exception e) {
        }
        InputStream fis=null;
        try {
            // Uris with a content scheme are opened through the content resolver; any other Uri,
            // including one with no scheme, is read as a file path. If reading fails, the
            // IOException is printed and the entity is built without the picture part.
            if(file.getScheme() != null && file.getScheme().startsWith("content")) {
                fis = con.getContentResolver().openInputStream(file);
            }else{
                fis = new FileInputStream(file.getPath());
            }
            byte[] data =getDataFromStream(fis);
            builder.addBinaryBody(KEY_PICTURE, data, ContentType.create("image/jpeg"), "image.jpg");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after success or failure; closeStreamWithLog skips null, so a failure before
            // the stream opens is harmless.
            closeStreamWithLog(fis);
        }

        return builder.build();
    }
    /**
     * Reads to end of stream in 16384-byte chunks, so a 40000-byte image takes reads of 16384,
     * 16384 and 7232 bytes before -1. The whole file is held in memory, and the stream is left
     * open for the caller to close.
     */
    private byte[] getDataFromStream(InputStream is) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[16384];

        while ((nRead = is.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }

        buffer.flush();

        byte[] b = buffer.toByteArray();
        return b;
    }
    /**
     * Closing errors are printed, not thrown, and a null argument is ignored.
     */
    private void closeStreamWithLog(Closeable is) {
        if(is != null){
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A supplied map is used as the complete header set; it is not merged with the defaults.
        if (mHeaders != null)
            return mHeaders;
        else
            return super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        // The value includes the multipart boundary chosen by the builder, so it must come from
        // the same entity that getBody writes.
        return mHttpEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The entity is serialized into memory on each call; on an IOException the error is logged
        // and whatever bytes were already written are returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            mHttpEntity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream, reason:"
                    + e.getMessage());
        }finally {
            closeStreamWithLog(bos);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> parsed;
        try {
            // The charset comes from the Content-Type header. Any failure, including malformed
            // JSON, becomes a ParseError for the error listener, and the cache entry is derived
            // from the response headers.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            parsed = Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        }  catch (Exception e) {
            Log.e(TAG, String.format("Encoding problem parsing API response. NetworkResponse:%s", response.toString()), e);
            parsed = Response.error(new ParseError(e));
        }
        return parsed;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Precedence is explicit postParameters, then Volley's own getParams, then a new empty
        // map, so callers never see null.
        Map<String, String> toReturn = postParameters;
        if (null == toReturn) {
            toReturn = super.getParams();
            if(null == toReturn){
                toReturn = new HashMap<>();
            }
        }
        return toReturn;
    }
}
