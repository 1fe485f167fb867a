/*
 * Decorates a portal request with what the provider's entry point says about its operation, namely
 * the HTTP method, the full URL, the scheme and whether auth is needed. It also holds a digest
 * credentials object. wrap resolves that entry point from the context and copies the caller's
 * credentials when auth is required, and setupDigest fills the fixed digest fields. sign builds a
 * base string from the method, the encoded URL, the digest and the body, signs it with the shared
 * secret, and stores the digest back on the wrapped request. answerChallenge adds a nonce and its
 * response to the same digest.
 */
package cn.com.seltevo.portal.client.support.rest;

import cn.com.seltevo.portal.Asserts;
import cn.com.seltevo.portal.EntityEnclosingRequest;
import cn.com.seltevo.portal.PortalEntity;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.client.InvalidRequestException;
import cn.com.seltevo.portal.client.Managed;
import cn.com.seltevo.portal.client.Scheme;
import cn.com.seltevo.portal.client.TransportException;
import cn.com.seltevo.portal.client.support.SystemInformation;
import cn.com.seltevo.portal.client.support.http.HttpDigestCredentials;
import cn.com.seltevo.portal.entity.ParametersEntity;
import cn.com.seltevo.portal.entity.StringEntity;
import cn.com.seltevo.portal.ops.AbstractRequest;
import cn.com.seltevo.portal.ops.PortalOperation;
import cn.com.seltevo.portal.pojo.EntryPoint;
import cn.com.seltevo.portal.util.CodecUtils;
import cn.com.seltevo.portal.util.SignatureUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Portal request wrapper which signs original request.
 */
public class RestRequestWrapper extends AbstractRequest implements Managed {

	private final Logger logger = LoggerFactory.getLogger(RestRequestWrapper.class);

    /**
     * Never another wrapper, because wrap unwraps first, so get returns the innermost request.
     */
    private final AbstractRequest request;

    // wraps digest authentication
    private final HttpDigestCredentials digest;

    private String method;

    private String url;

    private Scheme scheme;

    private EntryPoint entryPoint;

    private SystemInformation systemInformation;

    private RestRequestWrapper(final AbstractRequest request) {
        this.request = request;
        this.digest = new HttpDigestCredentials();
    }

    public AbstractRequest get() {
        return this.request;
    }

    public String getMethod() {
        return Asserts.notNull(method);
    }

    public String getUrl() {
        return Asserts.notBlank(url);
    }

    public Scheme getScheme() {
        return this.scheme;
    }

    public SystemInformation getSystemInformation() {
        return this.systemInformation;
    }

    @Override
    public boolean requiresAuthentication() {
        // Decided by the provider's entry point, not by the wrapped request itself.
        return this.entryPoint.requiresAuth();
    }

    public static RestRequestWrapper wrap(final PortalRestContext ctx, final AbstractRequest request) {
        AbstractRequest ar = request;
        if (request instanceof RestRequestWrapper) {
            ar = RestRequestWrapper.class.cast(request).get();
        }

        RestRequestWrapper rrw = new RestRequestWrapper(ar);
        // HTTP-specified entry.
        EntryPoint entryPoint = ctx.getProvider().getEntryPoint(ar.getOperation());
        // full HTTP url
        rrw.scheme = ctx.getScheme();
        rrw.entryPoint = entryPoint;
        rrw.method = entryPoint.getMethod();
        // A null path parameter appends nothing; for example, entry URL /users with path parameter
        // /42 gives /users/42.
        rrw.url = entryPoint.getUrl() + StringUtils.defaultString(ar.getPathParameter(), "");
        rrw.systemInformation = ctx.getSystemInformation();
        // copies Http Authorization Credentials inside the wrapper
        if (entryPoint.requiresAuth()) {
            // Reads credentials from the argument as passed; when that is a wrapper, the
            // getCredentials override returns its own digest.
            rrw.digest.copy(request.getCredentials());
        }

        return rrw;
    }

    private String getEntityString() throws TransportException, InvalidRequestException {
    	
    	if (this.request instanceof EntityEnclosingRequest) {
    		PortalEntity portalEntity= EntityEnclosingRequest.class.cast(this.request).getEntity();
    		
    		//处理字符串
    		if(portalEntity instanceof StringEntity) {
    			StringEntity stringEntity= StringEntity.class.cast(portalEntity);
    			return stringEntity.getText();
    		}
    			
    		//处理参数
    		if(portalEntity instanceof ParametersEntity) {
    			ParametersEntity parametersEntity = ParametersEntity.class.cast(portalEntity);

				final List<String> values = new ArrayList<>();
    			/*
				java 内置的map并不是一个排序的key-value集合。内置的有序的Map为 LinkedHashMap （按存储顺序排序）和 TreeMap（按键排序）。
				因此在相同的key在不同的http请求中的参数一定要是按一定的顺序排列，否则在接收方验签将会失败
    			 */
				final SortedMap<String, String> params = new TreeMap<>(new ParameterComparator());
    			Iterator<Map.Entry<String, String[]>> iter = parametersEntity.getParameters();
    			while (iter.hasNext()) {
    				Map.Entry<String, String[]> entry = iter.next();
    				String[] paramValue = entry.getValue();
					//一般情况下，一个参数就只有一个值
					for (String paramV : paramValue) {
						// A null value is signed as an empty string, so key a with null becomes
						// a=.
						String str= StringUtils.defaultString(paramV, "");

						try {
							// 存入排序的map集合中
							params.put(CodecUtils.urlEncode(entry.getKey()), CodecUtils.urlEncode(str));

						} catch (UnsupportedEncodingException e) {// 此等异常不会出现
							// On an encoding failure the pair is only logged and is left out of
							// the signed string.
							logger.error("Failed to encode request, parameters: {}", entry);
						}
					}
				}

				// key=>value 重新封装
				for (Map.Entry<String, String> entry : params.entrySet()) {
					values.add(entry.getKey() + '=' + entry.getValue());
				}

				// join with &
				return StringUtils.join(values, '&');
    		}
    	}
        // Requests with no entity, or with any other entity type, sign an empty body.
        return "";
    }

    /**
     * signing portal METHOD Url according to secret of the org and char encoding.
     *
     * @param secret org shared secret
     */
    public void sign(String secret) throws PortalException {
        // Credentials must already be present, either copied by wrap or set by setupDigest.
        if (this.digest.isEmpty()) {
            throw new IllegalStateException("HTTP digest authentication has not been set.");
        }
        // remove signature in case of many non-nonce requests.
        // the non-nonce request's signature never makes sense.
        digest.removeAttribute("signature");

        String tmpMethod = this.getMethod().toUpperCase();
        String tempUrl = getUrl();

        // base string: METHOD&encoded url&digest&entity
        List<String> values = new ArrayList<>();

        try {
            values.add(this.getMethod().toUpperCase());
            values.add(CodecUtils.urlEncode( tempUrl ) );
            values.add(this.digest.asString(false));
	        // For example, a GET with no body gives GET&encoded-url&digest-string&, whose last
	        // field is empty.
	        values.add(this.getEntityString());
        } catch (UnsupportedEncodingException e) {
            // The fallback keeps the same four fields but leaves the URL unencoded.
            values.add(tmpMethod.toUpperCase());
            values.add( tempUrl );
            values.add(this.digest.asString(false));
	        values.add(this.getEntityString());
        }
        String baseString = StringUtils.join(values, '&');
        if(logger.isTraceEnabled()) {
            logger.trace("> sign on: {{}}", baseString);
        }
        // The algorithm name is read from the signature_method attribute, which setupDigest sets
        // to HMAC-SHA1.
        String signature = SignatureUtils.sign(baseString.getBytes(), secret, digest.getAttribute("signature_method"));
        this.digest.setAttribute("signature", signature);
        if(logger.isTraceEnabled()) {
            logger.trace("> signature: {{}}", signature);
        }
        // Stores the signed digest on the wrapped request, so the request outside the wrapper also
        // carries the signature.
        this.request.setCredentials(this.digest);
    }

    @Override
    public HttpDigestCredentials getCredentials() {
        return this.digest;
    }

    @Override
    public PortalOperation getOperation() {
        return this.request.getOperation();
    }

    public RestRequestWrapper answerChallenge(final String remoteNonce,
                                       final String remoteUrl, final String secret) {

        // Signs the server-supplied URL bytes rather than the local base string, always with
        // HMAC-SHA1.
        String signature = SignatureUtils.sign(remoteUrl.getBytes(),
                secret, "HMAC-SHA1");
        this.digest.setAttribute("nonce", remoteNonce);
        this.digest.setAttribute("response", signature);

        // Returns this so that calls can be chained.
        return this;
    }

    public void setupDigest(final String clientId) {
        this.digest.setAttribute("client_id", clientId);
        this.digest.setAttribute("signature_method", "HMAC-SHA1");
        this.digest.setAttribute("timestamp",
                String.valueOf(System.currentTimeMillis() / 1000));
        this.digest.setAttribute("version", RestClient.SCHEME_VERSION);
    }

    @Override
    public String toString() {
        return "RestRequestWrapper{" +
                "restCredentials=" + digest +
                ", request=" + request +
                '}';
    }

    /**
     * Plain lexicographic order by UTF-16 code unit, so uppercase sorts before lowercase; for
     * example, B comes before a.
     */
    private static class ParameterComparator implements Comparator<String> {

        @Override
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }

    }


}
