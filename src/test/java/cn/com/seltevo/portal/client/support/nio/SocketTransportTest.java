package cn.com.seltevo.portal.client.support.nio;

import static org.junit.Assert.assertArrayEquals;

import cn.com.seltevo.portal.client.support.entity.MapBasedEntity;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class SocketTransportTest {

    /** Each parameter value becomes a record: type 0, the value's length in bytes, the bytes; a null value is empty. */
    @Test
    public void encodesParametersAsTypeLengthValueRecords() throws Exception {
        Map<String, String[]> parameters = new LinkedHashMap<>();
        parameters.put("name", new String[]{"\u00e4"});
        parameters.put("empty", new String[]{null});
        byte[] value = "\u00e4".getBytes();
        ByteBuffer expected = ByteBuffer.allocate(6 + value.length + 6);
        expected.putShort((short) 0).putInt(value.length).put(value).putShort((short) 0).putInt(0);
        assertArrayEquals(expected.array(), new SocketTransport().encode(new MapBasedEntity(parameters)));
    }
}
