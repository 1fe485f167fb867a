package cn.com.seltevo.portal.pojo;

/**
 * A reply that carries nothing but its error code and description.
 */
public class ErrorResponse extends RemoteResponse {
}
