// Stand-in for the platform's ServiceFactory: hands out the plain services of the stand-in.
package kd.bos.service;

import java.util.Map;
import java.util.function.Supplier;

import kd.bos.portal.service.InitailVersionService;
import kd.bos.portal.service.InitailVersionServiceImpl;

public class ServiceFactory {
    private static final Map<Class<?>, Supplier<?>> SERVICES = Map.of(InitailVersionService.class, InitailVersionServiceImpl::new);

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type).get());
    }
}
