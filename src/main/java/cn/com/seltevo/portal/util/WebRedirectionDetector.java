/*
 * Follows a chain of HTTP redirects, meta-refresh tags and JavaScript location assignments from a
 * starting URL until a page carries an X-PWS-Scheme meta tag. It returns that scheme, the optional
 * area-code meta and the URL it was found on as a WebRedirection. detect and probeWebRedirect
 * enter doDetect, which fetches through the RedirectTransport and hands the response to
 * findWebRedirection. That method either builds the result or calls doDetect again with the next
 * URL. The redirectDepth counter belongs to the instance, so it counts fetches across every detect
 * call on the same detector.
 */
package cn.com.seltevo.portal.util;

import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.client.AreaCode;
import cn.com.seltevo.portal.client.PortalServerNotFoundException;
import cn.com.seltevo.portal.client.Scheme;
import cn.com.seltevo.portal.client.TransportException;
import cn.com.seltevo.portal.client.WebRedirection;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Detector to check web redirect from http response.
 */
public class WebRedirectionDetector {
	/**
	 * doDetect stops once the incremented counter reaches this value. Counts 1 to 4 fetch and the
	 * fifth call returns null, so one instance makes at most four fetches.
	 */
	private static final int MAX_REDIRECT_DEPTH = 5;

	/**
	 * Keys passed to getRedirectIfPresent, which redirectRegEx maps to the matching line pattern.
	 */
	private static final String REDIRECT_JAVASCRIPT = "javascript";
	private static final String REDIRECT_META_REFRESH = "meta-refresh";

	/**
	 * Meta name whose content codeParse turns into an AreaCode.
	 */
	private static final String AREACODE_NAME = "X-PWS-Areacode";
	// content e.g. version=v2.2;scheme=LOCAL;server=<host>;apiuri=/epws
	private static final String SCHEME_NAME = "X-PWS-Scheme";
	// <script type="text/javascript">location.href="..."</script>
	private static final String JavascriptLocationRegExpr = "^<script type=\"text/javascript\">location\\.href=\"(.*)\"</script>$";
	// <meta http-equiv="Refresh" content="...;url=...">
	private static final String MetaRefreshRegExpr = "^<meta\\s+http-equiv=[\"'][Rr]efresh[\"'] content=[\"'](.*)[\"']>$";
	// <meta name="$META-NAME" content="(.*)">
	private static final String MetaSchemeRegExpr = "^\\<meta name=\"$META-NAME\"\\ content=\"(.*)\"\\>$";

	private final Logger logger = LoggerFactory.getLogger(WebRedirectionDetector.class);
	/**
	 * Incremented before every fetch in doDetect; nothing in this class lowers it.
	 */
	private final AtomicInteger redirectDepth = new AtomicInteger();
	private final RedirectTransport transport;

	/**
	 * Charset handed to transport.getResponseText when decoding page bodies; set once by create.
	 */
	private String charset;

	private WebRedirectionDetector(RedirectTransport transport) {
		this.transport = transport;
	}

	/**
	 * Create default web redirection detector
	 * 
	 * @return Default web redirection detector.
	 */
	public static WebRedirectionDetector createDefault() {
		// OkHttp-backed transport, with bodies decoded as UTF-8.
		return create(new OkHttpRedirectTransport(), "UTF-8");
	}

	/**
	 * Create web redirection detector.
	 * 
	 * @param transport
	 * @param charset
	 * @return Web redirection detector.
	 */
	public static WebRedirectionDetector create(RedirectTransport transport, String charset) {
		return new WebRedirectionDetector(transport).setCharset(charset);
	}

	private WebRedirectionDetector setCharset(String charset) {
		this.charset = charset;
		return this;
	}

	/**
	 * Detect web redirection target.
	 * @param url
	 * @return Web redirection target.
	 * @throws IOException
	 */
	public WebRedirection detect(String url) throws IOException {
		// A null or empty URL yields null without a fetch and without touching the depth counter.
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		return doDetect(url);
	}

	/**
	 * Any key other than the two redirect constants raises IllegalArgumentException.
	 */
	private static String redirectRegEx(String method) {
		switch (method) {
		case REDIRECT_JAVASCRIPT:
			return JavascriptLocationRegExpr;
		case REDIRECT_META_REFRESH:
			return MetaRefreshRegExpr;
		default:
			throw new IllegalArgumentException("Unsupported redirect method:" + method + ".");
		}
	}

	/**
	 * Find url redirection from http response.
	 * 
	 * @param url
	 * @param response http respsonse
	 * @return WebRedirection.
	 * @throws IOException
	 */
	private WebRedirection findWebRedirection(String url, Object response) throws IOException {
		WebRedirection result = null;
		// A null response ends the chain with null.
		if (response == null) {
			return null;
		}
		// An HTTP-level redirect takes precedence: when the transport reports one, the body is
		// never read, and the response is closed below before the redirect is followed.
		String redirectUrl = transport.getHttpRedirectIfPresent(response);
		if (redirectUrl == null) {
			String responseText;
			try {
				responseText = transport.getResponseText(response, charset);

				// Both metas are searched in the same text, but the area code reaches the result
				// only when a scheme is also present, because result is built only in that branch.
				Scheme scheme = findSchemeFromMeta(responseText);
				AreaCode areaCode = findAreaCodeFromMeta(responseText);
				if (scheme != null) {
					result = new WebRedirection(scheme, areaCode, url);
				} else {// No scheme meta, check if a redirection
					// Meta refresh is tried before JavaScript, so a page containing both follows
					// the meta-refresh target.
					redirectUrl = getRedirectIfPresent(responseText, REDIRECT_META_REFRESH);
					if (redirectUrl == null) {
						redirectUrl = getRedirectIfPresent(responseText, REDIRECT_JAVASCRIPT);
					}
				}
			} finally {
				// Closing in finally releases the response even if reading the body or parsing a
				// port number throws.
				transport.closeResponse(response);
			}
			if (redirectUrl == null) {// scheme found or no redirection found.
				return result;
			}
			// The next fetch happens after the current response is closed, so only one response is
			// open at a time along the chain.
			return doDetect(redirectUrl);
		}
		transport.closeResponse(response);
		return doDetect(redirectUrl);
	}

	/**
	 * Splits on ';' and then on '='. A part without exactly one '=', such as 'apiuri=/a=b' or
	 * 'key=', gives a length other than 2 and is skipped. Unknown keys are ignored, and a
	 * non-numeric port throws NumberFormatException. Example: 'version=v2.2;scheme=LOCAL;server=h'
	 * sets version, scheme and server and leaves the other fields unset.
	 */
	private Scheme parse(String scheme) {
		if (StringUtils.isEmpty(scheme)) {
			return null;
		}
		Scheme newScheme = new Scheme();
		String[] schemes = scheme.split(";");
		for (String s : schemes) {
			String[] schemeDetails = s.split("=");
			if (schemeDetails.length == 2) {
				String key = schemeDetails[0];
				String value = schemeDetails[1];

				switch (key) {
				case "version":
					newScheme.setVersion(value);
					break;
				case "scheme":
					newScheme.setScheme(value);
					break;
				case "host":
					newScheme.setHost(value);
					break;
				case "port":
					newScheme.setPort(Integer.parseInt(value));
					break;
				case "server":
					newScheme.setServer(value);
					break;
				case "apiuri":
					newScheme.setUri(value);
					break;
				case "meta":
					newScheme.setMeta(value);
					break;
				case "header":
					newScheme.setHeader(value);
					break;
				default:
					break;
				}
			}
		}
		return newScheme;
	}

	/**
	 * Uses the same pair parsing as parse, with AreaCode's delimiters. Boolean fields go through
	 * Boolean.parseBoolean, so any value other than a case-insensitive 'true' becomes false.
	 */
	private AreaCode codeParse(String areaCode) {
		if (StringUtils.isEmpty(areaCode)) {
			return null;
		}
		AreaCode code = new AreaCode();
		String[] codes = areaCode.split(AreaCode.PARAMETER_DELIMITER);
		for (String c : codes) {
			String[] areaCodeDetails = c.split(AreaCode.PAIR_DELIMITER);
			if (areaCodeDetails.length == 2) {
				String key = areaCodeDetails[0];
				String value = areaCodeDetails[1];

				switch (key) {
				case "areacode":
					code.setArea_code(value);
					break;
				case "pws":
					code.setPws(Boolean.parseBoolean(value));
					break;
				case "session_url":
					code.setSession_url(value);
					break;
				case "consent_url":
					code.setConsent_url(value);
					break;
				case "authorize_url":
					code.setAuthorize_url(value);
					break;
				case "business":
					code.setBusiness(value);
					break;
				case "OTP":
					code.setOTP(value);
					break;
				case "marking_equipment":
					code.setMarking_equipment(Boolean.parseBoolean(value));
					break;
				case "miniVesions":
					code.setMiniVesions(value);
					break;
				case "unperceptive":
					code.setUnperceptive(Boolean.parseBoolean(value));
					break;
				default:
					break;
				}
			}
		}
		return code;
	}

	/**
	 * Find scheme from page meta information
	 * 
	 * @param responseText
	 * @return
	 */
	private Scheme findSchemeFromMeta(String responseText) {
		if (StringUtils.isEmpty(responseText)) {
			return null;
		}
		// Pattern.quote makes the meta name match literally. The pattern must match a whole
		// trimmed line, so a tag sharing its line with other markup is not found.
		String schemeRegExpr = MetaSchemeRegExpr.replace("$META-NAME", Pattern.quote(SCHEME_NAME));
		Pattern pattern = Pattern.compile(schemeRegExpr);
		String[] lines = responseText.split("\\r?\\n");
		for (String line : lines) {
			line = line.trim();
			Matcher matcher = pattern.matcher(line);
			if (matcher.matches()) {
				String scheme = matcher.group(1);
				// Only the first matching line is used.
				return parse(scheme);
			}
		}
		return null;
	}

	/**
	 * Find areacode from page meta information
	 * 
	 * @param responseText
	 * @return
	 */
	private AreaCode findAreaCodeFromMeta(String responseText) {
		if (StringUtils.isEmpty(responseText)) {
			return null;
		}
		// Uses the same line-by-line search as findSchemeFromMeta, but for the area-code meta
		// name.
		String areaCodeRegExpr = MetaSchemeRegExpr.replace("$META-NAME", Pattern.quote(AREACODE_NAME));
		Pattern pattern = Pattern.compile(areaCodeRegExpr);
		String[] lines = responseText.split("\\r?\\n");
		for (String line : lines) {
			line = line.trim();
			Matcher matcher = pattern.matcher(line);
			if (matcher.matches()) {
				String areaCode = matcher.group(1);
				return codeParse(areaCode);
			}
		}
		return null;
	}

	/**
	 * Check if redirection present.
	 * 
	 * @param responseText
	 * @param method       redirection method
	 * @return the url to be redirected.
	 */
	private String getRedirectIfPresent(String responseText, String method) {
		String redirectUrl = null;
		// Unlike the meta searches, lines are not trimmed here, so an indented tag does not match.
		Pattern pattern = Pattern.compile(redirectRegEx(method));
		String[] lines = responseText.split("\\r?\\n");
		for (String line : lines) {
			Matcher matcher = pattern.matcher(line);
			if (matcher.matches()) {
				redirectUrl = matcher.group(1);
				switch (method) {
				case REDIRECT_JAVASCRIPT:// <script type="text/javascript">location.href="..."</script>
					logger.debug("> javascript redirect found.");
					return redirectUrl;
				case REDIRECT_META_REFRESH:// <meta http-equiv="Refresh" content="...;url=...">
					logger.debug("> meta-refresh redirect found.");
					// Content such as '0;url=/next' is split on ';', and the first part starting
					// with 'url' supplies the text after its first '=', giving '/next'. If no part
					// starts with 'url', the break leaves the switch and later lines are still
					// scanned.
					String[] ss = redirectUrl.split(";");
					for (String s : ss) {
						if (s.trim().startsWith("url")) {
							redirectUrl = s.substring(s.indexOf('=') + 1).trim();
							return redirectUrl;
						}
					}
					break;
				}
			}
		}
		return null;
	}

	/**
	 * Fetch the url and look for a redirection, up to the maximum redirect depth.
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	private WebRedirection doDetect(String url) throws IOException {
		// Short-circuit evaluation means an empty URL returns null without incrementing. Otherwise
		// the counter advances even on the call that hits the limit.
		if (StringUtils.isEmpty(url) || redirectDepth.incrementAndGet() >= MAX_REDIRECT_DEPTH) {
			return null;
		}
		logger.debug("Trying url: {}", url);
		return findWebRedirection(url, transport.fetch(url));
	}


	/**
	 * Probe web redirect from portal initial url.
	 * 
	 * @param initialUrl
	 * @return Web redirection target..
	 * @throws PortalException
	 */
	public static WebRedirection probeWebRedirect(String initialUrl) throws PortalException {
		// Each probe builds a fresh detector, so its depth count starts from zero.
		WebRedirectionDetector detector = WebRedirectionDetector.createDefault();
		try {
			WebRedirection redirection = detector.detect(initialUrl);
			// Running out of depth or finding no scheme both surface as
			// PortalServerNotFoundException.
			if (redirection == null) {
				throw new PortalServerNotFoundException();
			} else {
				return redirection;
			}
		} catch (IOException e) {
			// Socket timeouts become TimeoutException; every other IOException is wrapped with the
			// IO_EXCEPTION error code.
			if (e instanceof SocketTimeoutException) {
				throw new TimeoutException("portal probe web redirect timeout, url: " + initialUrl);
			} else {
				throw new TransportException(PortalError.IO_EXCEPTION, e.getMessage(), e);
			}
		}
	}
}
