package cn.dradaria.flycow.model;

/**
 * Sticky EventBus signal from FilePickerActivity: the picked files are saved, so the transfer
 * list can load them.
 */
public class FilePickerMessage {
}
