// Stand-in for the platform's DataType: the value types of a row's fields.
package kd.bos.algo;

public enum DataType {
    IntegerType, LongType, StringType, AnyType
}
