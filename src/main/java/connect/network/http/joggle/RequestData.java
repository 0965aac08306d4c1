/*
 * A serializable request payload that supplies the body bytes to send and the header properties to
 * attach.
 */
package connect.network.http.joggle;

import java.io.Serializable;
import java.util.Map;

public interface RequestData extends Serializable {

    /**
     * 获取发送数据
     */
    byte[] getSendData();

    /**
     * 获取头信息
     */
    Map<String, Object> getRequestProperty();

}
