package cn.com.seltevo.portal.client.support.nio;

import cn.com.seltevo.portal.PortalEntity;
import cn.com.seltevo.portal.client.InvalidRequestException;
import cn.com.seltevo.portal.client.TransportException;

/**
 * Turns an entity into the bytes of a binary transport.
 */
public interface BinaryTransportEncoder {
    byte[] encode(PortalEntity entity) throws InvalidRequestException, TransportException;
}
