/*
 * Sends portal requests over HTTP with OkHttp and turns the replies into portal responses.
 * executeTransport takes a RestRequestWrapper and builds the URL from its scheme and its
 * slash-separated path. It adds an auth header when the wrapper asks for one, and puts entity
 * parameters in the query for GET and DELETE or encodes the entity as the body for POST. It then
 * hands the reply to decode, which picks an entity type by content type. fetchProvider is a
 * separate GET that reads a JSON Provider description, and one OkHttpClient built in the
 * constructor is shared by every call and by cancelAll.
 */
package cn.com.seltevo.portal.client.support.rest;

import cn.com.seltevo.portal.Asserts;
import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingRequest;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalEntity;
import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.InvalidRequestException;
import cn.com.seltevo.portal.client.Scheme;
import cn.com.seltevo.portal.client.TransportException;
import cn.com.seltevo.portal.client.support.ResponseSupport;
import cn.com.seltevo.portal.client.support.entity.JsonEntity;
import cn.com.seltevo.portal.client.support.entity.TextEntity;
import cn.com.seltevo.portal.client.support.entity.XmlEntity;
import cn.com.seltevo.portal.client.support.http.AbstractTransport;
import cn.com.seltevo.portal.entity.BinaryEntity;
import cn.com.seltevo.portal.entity.ParametersEntity;
import cn.com.seltevo.portal.entity.StringEntity;
import cn.com.seltevo.portal.ops.AbstractRequest;
import cn.com.seltevo.portal.pojo.AuthenticationSupport;
import cn.com.seltevo.portal.pojo.AuthorizationSupport;
import cn.com.seltevo.portal.pojo.Provider;
import cn.com.seltevo.portal.util.OkHttpClientFactory;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final public class RestTransport extends AbstractTransport {
    protected final Logger logger = LoggerFactory.getLogger(RestTransport.class);

    public static final  String                 CONTENT_TYPE_FORM       = "application/x-form-urlencoded";
    public static final  String                 CONTENT_TYPE_PLAINTEXT  = "text/plain";
    public static final  String                 CONTENT_TYPE_JSON       = "application/json";
    public static final  String                 CONTENT_TYPE_XML        = "application/xml";
    public static final  String                 CONTENT_TYPE_BINARY     = "application/octet-stream";
    /**
     * These parsed media types label request bodies and are also compared with equals against
     * response content types in decode; equals compares the full string, so a charset parameter
     * changes the result.
     */
    private static final MediaType              MEDIA_TYPE_PLAINTEXT    = MediaType.parse("text/plain");
    private static final MediaType              MEDIA_TYPE_JSON         = MediaType.parse("application/json;charset=UTF-8");
    private static final MediaType              MEDIA_TYPE_XML          = MediaType.parse("application/xml;charset=UTF-8");
    private static final MediaType              MEDIA_TYPE_FORM         = MediaType.parse("application/x-form-urlencoded;charset=UTF-8");
    private static final MediaType              MEDIA_TYPE_BINARY       = MediaType.parse("application/octet-stream");
    /**
     * Used only by fetchProvider; decode builds its JSON entities through JsonEntity instead.
     */
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Built once in the constructor; every request and cancelAll go through it, so its dispatcher
     * sees all in-flight calls.
     */
    private OkHttpClient                        okHttpClient;

    public RestTransport() {
        OkHttpClient client = OkHttpClientFactory.getInstance()
                .createDefault();

        // Keeps at most 5 idle connections and drops any that sit idle longer than 100 ms.
        final ConnectionPool connectionPool =
                new ConnectionPool(5, 100, TimeUnit.MILLISECONDS);
        // newBuilder starts from the factory default's settings and replaces the pool and the
        // timeouts (10 s each for connect, write and read); with retry on connection failure
        // turned off, such failures reach the caller as IOException instead of being retried
        // silently.
        this.okHttpClient = client.newBuilder()
                .connectionPool(connectionPool)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
    }

    @Override
    public void cancelAll() {
        // Cancels queued and running calls on the shared dispatcher, including calls blocked in
        // execute from executeTransport or fetchProvider; those calls then fail with an
        // IOException.
        this.okHttpClient
                .dispatcher()
                .cancelAll();
    }

    @Override
    public boolean supports(Request request) {
        // Accepts only RestRequestWrapper instances, the type executeTransport casts to.
        return (request != null) && (request instanceof RestRequestWrapper);
    }

    /**
     * Performs a GET on the scheme's host, port and uri and maps the JSON body to a Provider; a
     * non-2xx status becomes a TransportException carrying IO_EXCEPTION and the status message.
     */
    public Provider fetchProvider(Scheme scheme) throws IOException, TransportException {
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        urlBuilder.scheme(scheme.getScheme())
                .host(scheme.getHost())
                .port(scheme.getPort());
        // Splits the uri on literal slashes and adds each piece as a separately encoded path
        // segment, e.g. "portal/init" gives the segments portal and init.
        for (String seg : scheme.getUri().split(Pattern.quote("/"))) {
            urlBuilder.addPathSegment(seg);
        }
        final HttpUrl url = urlBuilder.build();
        logger.info("Retrieving {}.", url.toString());

        okhttp3.Request httpRequest = new okhttp3.Request.Builder()
                .url(url)
                .get()
                .header("Connection", "close")
                .build();
        Response response = this.okHttpClient.newCall(httpRequest)
                .execute();
        if (response == null) {
            throw new IOException("no http response found.");
        }

        if (! response.isSuccessful()) {
            throw new TransportException(PortalError.IO_EXCEPTION, response.message());
        }

        // string() reads the whole body into memory and closes it, so the body cannot be read a
        // second time.
        String jsonString = response.body()
                .string();
        if (logger.isTraceEnabled()) {
            logger.trace("init received {}", jsonString);
        }
        // With the mapper's default settings, malformed JSON or fields unknown to Provider raise a
        // JsonProcessingException, which is an IOException.
        return mapper.readValue(jsonString, Provider.class);
    }

    /**
     * Adds query parameters only for entity-carrying requests; any other request leaves the URL as
     * it is, so a GET or DELETE without an entity is sent with no query.
     */
    protected void encode(HttpUrl.Builder urlBuilder, Request request)
            throws InvalidRequestException {
        if (request instanceof EntityEnclosingRequest) {
            encode(urlBuilder, EntityEnclosingRequest.class.cast(request)
                    .getEntity());
        }
    }

    /**
     * Sets only scheme, host and port; the caller adds path segments and query parameters
     * afterwards.
     */
    protected HttpUrl.Builder newUrlBuilder(Scheme scheme) {
        return new HttpUrl.Builder().host(scheme.getHost())
                .port(scheme.getPort())
                .scheme(scheme.getScheme());
    }

    /**
     * Builds a POST body by entity type: StringEntity as text/plain, ParametersEntity as a form,
     * BinaryEntity as octet-stream; any other type ends in InvalidRequestException.
     */
    private RequestBody encode(PortalEntity portalEntity)
            throws InvalidRequestException {
        Asserts.notNull(portalEntity);
        FormBody.Builder body = new FormBody.Builder();
        if (portalEntity instanceof StringEntity) {
            return FormBody.create(MEDIA_TYPE_PLAINTEXT, StringEntity.class.cast(portalEntity)
                    .getText());
        }
        if (portalEntity instanceof ParametersEntity) {
            Iterator<Map.Entry<String, String[]>> iterator = ParametersEntity.class.cast(portalEntity)
                    .getParameters();
            while (iterator.hasNext()) {
                Map.Entry<String, String[]> next = iterator.next();
                // Each array value becomes its own field, so repeated keys are kept and null
                // values are sent as empty, e.g. a -> ["1", null] encodes as a=1&a=.
                for (String v : next.getValue()) {
                    body.add(next.getKey(), StringUtils.defaultString(v, ""));
                }
            }
            return body.build();
        }
        if (portalEntity instanceof BinaryEntity) {
            return FormBody.create(MEDIA_TYPE_BINARY, BinaryEntity.class.cast(portalEntity)
                    .getBytes());
        }
        throw new InvalidRequestException("unsupported entity.");
    }

    /**
     * The entity is cast to ParametersEntity, so a GET or DELETE entity of any other type throws
     * ClassCastException here; keys whose value array is null or empty add nothing to the query.
     */
    private void encode(HttpUrl.Builder urlBuilder, PortalEntity portalEntity) {
        Asserts.notNull(urlBuilder);
        Iterator<Map.Entry<String, String[]>> iterator
                = ParametersEntity.class
                .cast(portalEntity)
                .getParameters();
        while (iterator.hasNext()) {
            Map.Entry<String, String[]> pair = iterator.next();
            String[] values = pair.getValue();
            if ((values != null) && (values.length > 0))
                for (String v : values) {
                    // Each value gets its own occurrence of the key, e.g. id -> ["1","2"] gives
                    // ?id=1&id=2.
                    urlBuilder.addQueryParameter(pair.getKey(), v);
                }
        }
    }

    /**
     * A JSON response is matched by type and subtype only, with or without a charset in any case.
     * The other branches match the whole media type string, parameters included. A missing
     * content type fails before the body is read.
     */
    protected EntityEnclosingResponse decode(Response response)
            throws TransportException, IOException {
        MediaType contentType = response.body()
                .contentType();
        if (contentType == null) {
            throw new TransportException(PortalError.NO_CONTENT, "response has no content type");
        }
        // The body is read only once, here; every branch below, including the error log, works
        // from this string.
        String raw = response.body()
                .string();
        if (logger.isTraceEnabled()) {
            logger.trace("okHttp raw response: {}", raw);
        }
        String contentTypeString = contentType.toString();
        // Falls back to UTF-8 when the header names no charset; only the JSON branch uses this
        // value.
        String charsetName = (contentType.charset() == null) ? "UTF-8"
                                                             : contentType.charset()
                                                                     .name();
        // Parameters are dropped before this comparison, e.g. application/json;charset=GBK still
        // takes the JSON branch.
        if ((contentType.type() + "/" + contentType.subtype()).equals(CONTENT_TYPE_JSON)) {
            final JsonEntity entity = JsonEntity.create(contentTypeString, charsetName, raw);
            // The JSON body's authentication and authorization nodes are mapped through
            // JsonEntity.nodeTo and attached to the response.
            return ResponseSupport.create(entity)
                    .setAuthentication(entity.nodeTo("authentication", AuthenticationSupport.class))
                    .setAuthorization(entity.nodeTo("authorization", AuthorizationSupport.class));
        }
        if (contentType.equals(MEDIA_TYPE_XML)) {
            return ResponseSupport.create(XmlEntity.create(raw));
        }
        if (contentType.equals(MEDIA_TYPE_PLAINTEXT)) {
            return ResponseSupport.create(new TextEntity(raw));
        }
        if (contentType.equals(MEDIA_TYPE_FORM)) {
            logger.warn("response form!");
            throw new TransportException(PortalError.UNPROCESSABLE_CONTENT, "form entity can not be processed.");
        }
        // For an unmatched content type, the status code, the message and at most 256 characters
        // of the body are logged before failing.
        logger.error("HTTP {}, {}, {{}}", response.code(), response.message(), StringUtils.abbreviate(raw, 256));
        throw new TransportException(PortalError.UNPROCESSABLE_CONTENT, "entity can not be processed.");
    }

    @Override
    public EntityEnclosingResponse executeTransport(Request request, Context context)
            throws IOException, TransportException, InvalidRequestException {
        // The cast depends on the request having passed supports; any other type throws
        // ClassCastException here.
        RestRequestWrapper wrapper   = RestRequestWrapper.class.cast(request);
        HttpUrl.Builder    urlBuilder = newUrlBuilder(wrapper.getScheme());
        // Splits the wrapper's url the same way as fetchProvider and appends each piece to the
        // scheme's base URL.
        for (String seg : wrapper.getUrl().split(Pattern.quote("/"))) {
            urlBuilder.addPathSegment(seg);
        }

        AbstractRequest              abstractRequest = wrapper.get();
        okhttp3.Request.Builder      builder         = new okhttp3.Request.Builder();
        okhttp3.Request httpRequest;

        // Every request asks the server to close the connection after replying.
        builder.header("Connection", "close");
        // The auth header is added only when the wrapper requires authentication, and its value
        // comes from the wrapper's credentials.
        if (wrapper.requiresAuthentication())
            builder.header("X-Seltevo-Auth", wrapper.getCredentials()
                    .asString(true));
        // Method names are matched case-sensitively, so "get" or "PUT" fall through to the default
        // branch and throw RuntimeException.
        switch (wrapper.getMethod()) {
            case "GET":
                encode(urlBuilder, abstractRequest);
                httpRequest = builder.url(urlBuilder.build())
                        .get()
                        .build();
                break;
            case "POST":
                // A POST must carry an entity, which the private encode turns into the body; GET
                // and DELETE put entity parameters in the query instead.
                if (!(abstractRequest instanceof EntityEnclosingRequest)) {
                    throw new InvalidRequestException("POST request must be EntityEnclosing.");
                }
                httpRequest = builder.url(urlBuilder.build())
                        .post(encode(EntityEnclosingRequest.class.cast(abstractRequest)
                                .getEntity()))
                        .build();
                break;
            case "DELETE":
                encode(urlBuilder, abstractRequest);
                httpRequest = builder.url(urlBuilder.build())
                        .delete()
                        .build();
                break;
            default:
                throw new RuntimeException("unsupported http method: " + wrapper.getMethod());
        }
        if (logger.isTraceEnabled()) {
            logger.trace("> {}", httpRequest);
        }
        // A SocketTimeoutException is replaced by one whose message names the full target; other
        // IOExceptions and the TransportExceptions from decode pass through unchanged.
        try {
            return decode(okHttpClient.newCall(httpRequest)
                    .execute());
        } catch (final SocketTimeoutException e) {
            final Scheme scheme = wrapper.getScheme();
            String url = scheme.getScheme() + "://" + scheme.getHost() + ":" + scheme.getPort() + wrapper.getUrl();
            throw new SocketTimeoutException("Retrieve " + url + " Timeout.");
        }
    }
}
