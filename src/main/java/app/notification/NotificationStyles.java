/*
 * Creates a new platform DecoratedMediaCustomViewStyle for media notifications with custom views.
 */
package app.notification;

public final class NotificationStyles {
    public static android.app.Notification.DecoratedMediaCustomViewStyle createDecoratedMediaStyle() {
        return new android.app.Notification.DecoratedMediaCustomViewStyle();
    }
}
