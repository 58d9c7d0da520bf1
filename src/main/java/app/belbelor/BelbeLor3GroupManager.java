package app.belbelor;

import java.util.concurrent.ConcurrentHashMap;

/**
 * BelbeLor3 设备客户端表，按设备标识保存
 */
public class BelbeLor3GroupManager {

    private static final BelbeLor3GroupManager INSTANCE = new BelbeLor3GroupManager();

    public final ConcurrentHashMap<String, BelbeLorClient> belbeLorClientMap = new ConcurrentHashMap<>();

    public static BelbeLor3GroupManager getInstance() {
        return INSTANCE;
    }
}
