/*
 * Stand-in for MoPub's native ad view binder (the MoPub SDK is not part of this project): the
 * layout of a native ad and the ids of the views its texts go into. The image views keep the
 * placeholders that the layout gives them.
 */
package com.mopub.nativeads;

public class ViewBinder {

    final int layoutId;
    int titleId;
    int textId;
    int callToActionId;

    private ViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final ViewBinder binder;

        public Builder(int layoutId) {
            binder = new ViewBinder(layoutId);
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder textId(int id) {
            binder.textId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        /**
         * Ignored in this stub, unlike MoPub, which puts the privacy information icon into this
         * view.
         */
        public Builder privacyInformationIconImageId(int id) {
            return this;
        }

        public ViewBinder build() {
            return binder;
        }
    }
}
