package cn.dradaria.flycow.utils;

/**
 * Marks a helper that reads and writes its data as tagged XML; each implementer declares its own
 * tag names.
 */
public interface XmlTagNameBase {
}
