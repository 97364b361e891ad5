/*
 * An empty class with nothing declared in it, neither fields nor methods.
 */
package com.study.heart.model.bean;

public class StatusPointClone {
}
