// Stand-in for the platform's BusinessDataReader: the stand-in's rows carry no references to load.
package kd.bos.data;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class BusinessDataReader {
    public static void loadRefence(DynamicObject[] objects, DynamicObjectType type) {
    }
}
