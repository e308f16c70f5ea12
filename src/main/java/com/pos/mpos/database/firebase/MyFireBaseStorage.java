/*
 * Wraps Firebase Storage for ticket and distributor images. It builds references under
 * images/tickets and images/distributor, downloads to a temp file, uploads JPEG-compressed bitmaps
 * and loads images into ImageViews with Glide. When Glide cannot load a storage image, each
 * non-empty backup URL is fetched over HTTP by a DownloadAndUploadToFireBase task. The bitmap is
 * then uploaded to the same storage reference, and Glide loads that reference again. Results reach
 * callers only through StorageListener callbacks, delivered on the main thread by the Task
 * listeners and AsyncTask.onPostExecute.
 */
package com.pos.mpos.database.firebase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.pos.mpos.GlideApp;
import com.pos.mpos.GlideRequest;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MyFireBaseStorage {

    /**
     * Downloads the referenced object into a new temp file and hands that File to
     * onDownloadCompleted. If the download fails or the temp file cannot be created, the listener
     * receives no callback at all.
     */
    static void downloadFile(StorageReference ref, final StorageListener storageListener) {
        try {
            final File localFile = File.createTempFile("images", "jpg");
            // The temp file is captured by the success callback, so the listener receives the same
            // File the download was written into.
            ref.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                   storageListener.onDownloadCompleted(localFile);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static StorageReference getMainRef() {
        return FirebaseStorage.getInstance().getReference();
    }

    /**
     * Acts only when the object is a Bitmap. Any other value, including a null from a failed
     * download, is ignored and the listener hears nothing. The bitmap is compressed to JPEG at
     * quality 100 in memory and sent with putBytes.
     */
    public static void uploadFile(StorageReference storageRef, final Object bitmap, final StorageListener storageListener) {
        if (bitmap instanceof Bitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            storageRef.putBytes(data)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // The listener receives the snapshot's upload session URI, taken from
                            // the finished upload task.
                            Uri downloadUrl = taskSnapshot.getUploadSessionUri();
                            storageListener.onUploadCompleted(downloadUrl);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        // Failure is signalled through onDownloadCompleted with an empty string,
                        // not through onUploadCompleted. Listeners that care about upload errors
                        // must check for that value, and the exception then goes to crash
                        // reporting.
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            // Handle unsuccessful uploads
                            storageListener.onDownloadCompleted("");
                            FirebaseCrash.logcat(Log.ERROR, "UploadFile", "NPE caught");
                            FirebaseCrash.report(exception);
                        }
                    });
        }
    }


    /**
     * One callback type serves both directions. onDownloadCompleted may receive a File from
     * downloadFile, a Bitmap or null from DownloadAndUploadToFireBase, or an empty string after a
     * failed upload, so implementations test the runtime type.
     */
    public interface StorageListener {

        void onDownloadCompleted(Object data);

        void onUploadCompleted(Uri uri);
    }

    /**
     * Holds the fixed storage layout and the image-loading entry points. The two root references
     * are created when the class initializes, which needs the default Firebase app to exist by
     * then.
     */
    public static class ImageViewHandler extends MyFireBaseStorage {

        final static String IMAGE_EXTENSION = ".jpg";
        final static String DISTRIBUTOR_LOGO_EXTENSION = ".png";
        final static StorageReference TICKETREF = getMainRef().child("images/tickets");
        final static StorageReference DISTRIBUTORREF = getMainRef().child("images/distributor");

        public static StorageReference getTicketRef(Long supplierID, Long ticketID) {
            // Supplier 12 and ticket 345 give images/tickets/12/345.jpg.
            return TICKETREF.child(supplierID.toString()).child(ticketID + IMAGE_EXTENSION);
        }

        public static StorageReference getDistributorRef(Long distributorID, Long supplierID) {
            // The distributor ID is the folder and the supplier ID the file name: distributor 7
            // and supplier 12 give images/distributor/7/12.png.
            return DISTRIBUTORREF.child(distributorID.toString()).child(supplierID + DISTRIBUTOR_LOGO_EXTENSION);
        }

        /**
         * Resolves the reference's download URL, then fetches the bitmap over HTTP with canUpload
         * false, so nothing is written back to storage. A failure to resolve the URL produces no
         * callback and leaves the user's logo as it was.
         */
        public static void downloadDistributorLogo(StorageReference storageReference) {
            storageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri downloadUri) {
                    new DownloadAndUploadToFireBase(new StorageListener() {
                        @Override
                        public void onDownloadCompleted(Object data) {
                            Bitmap icon = null;
                            // A null bitmap from a failed fetch, or no logged-in user, leaves the
                            // stored logo unchanged.
                            if (data != null && data instanceof Bitmap) {
                                icon = (Bitmap) data;
                                if(icon != null && UserManager.getUser()!=null)
                                {
                                    UserManager.getUser().setDistributorLogo(icon);
                                }
                            }
                        }

                        @Override
                        public void onUploadCompleted(Uri uri) {

                        }
                    }, storageReference, false).execute(downloadUri.toString());
                }

            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                }
            });
        }

        /**
         * Loads straight from the storage reference, using defaultImage as both placeholder and
         * error image. When the Arabic flag is set, the Arabic default replaces whatever drawable
         * the caller passed.
         */
        public static void loadImageIntoImageView(final Context context, final ImageView imageView, final StorageReference storageReference, @DrawableRes int defaultImage, boolean isDownsampleEnabled, final String... backupURLs) {
            if (VenueApp.is_ARABIC) {
                defaultImage = R.drawable.arabic_default;
            }
            GlideRequest<Drawable> request = GlideApp.with(context)
                    .load(storageReference)
                    .error(defaultImage)
                    .placeholder(defaultImage)
                    .dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            FirebaseCrash.logcat(0, "ImageLoader", "No Image Found" + e.toString());
                            // Each non-empty backup URL starts its own task. Each task uploads its
                            // bitmap to the same reference and reloads the view after a successful
                            // upload, so with several backups the last finished upload wins.
                            for (final String backupURL : backupURLs) {
                                if (!backupURL.isEmpty()) {
                                    new DownloadAndUploadToFireBase(new StorageListener() {
                                        @Override
                                        public void onDownloadCompleted(Object data) {

                                        }

                                        @Override
                                        public void onUploadCompleted(Uri uri) {

                                            try {
                                                // This retry load has no listener, placeholder or
                                                // transforms, so a second failure does not start
                                                // another round of backup downloads.
                                                GlideApp.with(context).load(storageReference).into(imageView);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, storageReference, true).execute(backupURL);
                                }

                            }
                            // Returning false lets Glide go on to show the error drawable while
                            // the backup downloads run.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });
            // Downsampling here means a center crop plus 16-pixel rounded corners. Without it the
            // image is loaded with no transforms.
            if (isDownsampleEnabled)
                request = request.apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(16)));

            request.into(imageView);
        }
    }

    /**
     * One-shot AsyncTask: doInBackground fetches and decodes the first URL off the main thread,
     * and onPostExecute reports the bitmap on the main thread and optionally uploads it. Like any
     * AsyncTask, an instance can be executed only once.
     */
    static class DownloadAndUploadToFireBase extends AsyncTask<String, Void, Bitmap> {
        StorageReference storageReference;
        private StorageListener storageListener;
        private boolean canUpload = false;

        DownloadAndUploadToFireBase(StorageListener storageListener, StorageReference storageReference, boolean canUpload) {
            this.storageListener = storageListener;
            this.storageReference = storageReference;
            this.canUpload = canUpload;
        }

        protected Bitmap doInBackground(String... urls) {
            // Callers must pass at least one URL, and only the first is used.
            String imageURL = urls[0];
            Bitmap bitmap = null;
            // Any failure here, such as a malformed URL or a network error, is logged and leaves
            // bitmap null. Data that BitmapFactory cannot decode also yields null, and that null
            // is still delivered in onPostExecute.
            try {
                // Download Image from URL
                InputStream input = FirebasePerfUrlConnection.openStream(new URL(imageURL));
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, "Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // The listener always hears the download result first, even when it is null.
            // uploadFile then ignores a null result, so a failed download never leads to
            // onUploadCompleted.
            storageListener.onDownloadCompleted(result);
            if (canUpload)
                uploadFile(storageReference, result, storageListener);
        }
    }

}
