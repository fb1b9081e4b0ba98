package com.garleza.app.goute.MVP.Base;

/**
 * <h3>Summary:</h3>
 * <p>      Model基类
 * </p>
 */
public interface BaseModel {
}
