package com.huawei.hiresearch.sensorprosdk.datatype;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a field filled from the TLV whose tag is typeValue (two hex characters). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TLVChild {
    String typeValue();

    DataType dataType();

    /** Non-empty: the value goes as a hex string to the field's String setter. */
    String convertMethod() default "";

    enum DataType {
        INT(1);

        private final int value;

        DataType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
