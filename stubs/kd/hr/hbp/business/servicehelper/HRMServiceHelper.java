package kd.hr.hbp.business.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for the host platform's micro service dispatcher: the service {@code IXxx} of app
 * {@code appId} is the class {@code kd.hr.<appId>.mservice.Xxx}.
 */
public class HRMServiceHelper {

    /**
     * Calls the named method, with as many parameters as given, on a new instance of the service.
     */
    public static Object invokeHRService(String appId, String serviceName, String methodName, Object[] params) {
        try {
            Class<?> serviceClass = Class.forName("kd.hr." + appId + ".mservice." + serviceName.substring(1));
            for (Method method : serviceClass.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                    return method.invoke(serviceClass.getDeclaredConstructor().newInstance(), params);
                }
            }
            throw new IllegalArgumentException(appId + "." + serviceName + " has no method " + methodName);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
