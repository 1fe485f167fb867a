/*
 * Serializes a portal entity into bytes: a string entity becomes its text bytes, and a parameters
 * entity becomes a run of binary records built by the inner Attribute class, one record per
 * parameter value, all written into one buffer. An entity of any other type raises
 * InvalidRequestException.
 */
package cn.com.seltevo.portal.client.support.nio;

import cn.com.seltevo.portal.Asserts;
import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalEntity;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.InvalidRequestException;
import cn.com.seltevo.portal.client.Transport;
import cn.com.seltevo.portal.client.TransportException;
import cn.com.seltevo.portal.entity.ParametersEntity;
import cn.com.seltevo.portal.entity.StringEntity;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SocketTransport implements Transport, BinaryTransportEncoder {

    @Override
    public byte[] encode(PortalEntity entity) throws InvalidRequestException, TransportException {
        Asserts.notNull(entity);

        if (entity instanceof StringEntity) {
            // encodes text with the platform default charset
            return StringEntity.class.cast(entity).getText().getBytes();
        } else if (entity instanceof ParametersEntity) {
            // The capacity is fixed at 4096 bytes, and ByteBuffer throws BufferOverflowException
            // once the records need more; each record costs 6 bytes plus its value bytes.
            ByteBuffer byteBuffer = ByteBuffer.allocate(4096);
            ParametersEntity params = ParametersEntity.class.cast(entity);

            Iterator<Map.Entry<String, String[]>> iterator = params.getParameters();
            while (iterator.hasNext()) {
                Map.Entry<String, String[]> param = iterator.next();
                // A multi-valued parameter writes one record per value, so a key with three values
                // produces three records.
                for (String value : param.getValue()) {
                    Attribute attribute = new Attribute(param.getKey(), value);
                    attribute.toBuffer(byteBuffer);
                }
            }
            // Copies only the written prefix, up to position, so unused capacity is dropped; for
            // example, a single parameter with value "xy" yields 2 + 4 + 2 = 8 bytes.
            return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
        }
        throw new InvalidRequestException("unsupported entity.");
    }

    /**
     * One encoded record is a 2-byte type, then a 4-byte length, then the value bytes, written in
     * ByteBuffer's default big-endian order.
     */
    class Attribute {
        short type;
        int length;
        byte[] value;

        Attribute(String name, String val) {
            this.type = typeOfName(name);
            // A null value becomes an empty array, which gives length 0 and a 6-byte record.
            this.value = StringUtils.defaultString(val, "").getBytes();
            this.length = this.value.length;
        }

        short typeOfName(String name) {
            Asserts.notBlank(name);
            // Every non-blank name maps to type 0, so the parameter name itself never reaches the
            // output bytes.
            return 0;
        }

        void toBuffer(ByteBuffer buffer) {
            buffer.putShort(this.type);
            buffer.putInt(this.length);
            buffer.put(this.value);
        }
    }


    // common methods

    @Override
    public EntityEnclosingResponse execute(Request request, Context context) throws PortalException {
        return null;
    }

    @Override
    public boolean supports(Request request) {
        return false;
    }

    @Override
    public void cancelAll() {

    }
}
