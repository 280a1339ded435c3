/*
 * Stand-in for the serial stepper-motor controller board and its native driver library
 * StepperMotorSerialJNI. No board is attached here: this library implements the native methods
 * of smsc.StepperMotorSerialController and simulates the controllers' motors in memory, so that
 * the program starts and drives motors on a machine without the device.
 *
 * Controller sim0 has three motors and sim1 two. A port stays busy from the construction of its
 * controller to its destruction, and a second construction on it fails, as a serial port opened
 * exclusively does. A motor in STATE_ACTIVE steps one tick toward its target every `period`
 * microseconds of real time, measured on a monotonic clock that is brought up to date whenever
 * its controller is called; there is no thread.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MOTORS 3
#define PINS 4
#define STATE_FREE 0
#define STATE_STILL 1
#define STATE_ACTIVE 2

typedef struct {
    jshort position;
    jshort target;
    jint period;            /* microseconds per step */
    jbyte state;
    jshort min;
    jshort max;
    jbyte pins[PINS];
    long long since;        /* clock time from which the next step is counted, in ns */
} Motor;

typedef struct {
    int used;
    int count;              /* motors this controller has */
    char port[16];
    Motor motors[MOTORS];
} Controller;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Controller *controllers = NULL;
static int slots = 0;

static long long now_ns(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long)ts.tv_sec * 1000000000LL + ts.tv_nsec;
}

/* Moves every active motor of the controller by the steps that its period allows since last. */
static void advance(Controller *c)
{
    long long now = now_ns();
    for (int i = 0; i < c->count; ++i) {
        Motor *m = &c->motors[i];
        if (m->state != STATE_ACTIVE || m->position == m->target) {
            m->since = now;
            continue;
        }
        long long period = (m->period > 0 ? m->period : 1) * 1000LL;
        long long steps = (now - m->since) / period;
        long long distance = abs(m->target - m->position);
        if (steps >= distance) {
            m->position = m->target;
            m->since = now;
        } else {
            m->position += m->target > m->position ? steps : -steps;
            m->since += steps * period;
        }
    }
}

/* Locks and finds the object's controller, brought up to date; NULL (unlocked) on error. */
static Controller *controller_of(JNIEnv *env, jobject self)
{
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "handle", "I");
    jint handle = (*env)->GetIntField(env, self, field);
    pthread_mutex_lock(&lock);
    if (handle < 0 || handle >= slots || !controllers[handle].used) {
        pthread_mutex_unlock(&lock);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
                         "no such controller");
        return NULL;
    }
    advance(&controllers[handle]);
    return &controllers[handle];
}

/* As controller_of, and finds the motor; NULL (unlocked) on error. */
static Motor *motor_of(JNIEnv *env, jobject self, jint motor)
{
    Controller *c = controller_of(env, self);
    if (c == NULL) {
        return NULL;
    }
    if (motor < 0 || motor >= c->count) {
        pthread_mutex_unlock(&lock);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IndexOutOfBoundsException"),
                         "no such motor");
        return NULL;
    }
    return &c->motors[motor];
}

#define JNI(type, name) JNIEXPORT type JNICALL Java_smsc_StepperMotorSerialController_##name
#define MOTOR_OR(fail) Motor *m = motor_of(env, self, motor); if (m == NULL) return fail
#define DONE(value) pthread_mutex_unlock(&lock); return value

JNI(jint, constructStepperMotorSerialController)(JNIEnv *env, jclass cls, jstring port)
{
    const char *name = (*env)->GetStringUTFChars(env, port, NULL);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < slots; ++i) {
        if (controllers[i].used && strncmp(controllers[i].port, name, sizeof controllers[i].port) == 0) {
            pthread_mutex_unlock(&lock);
            (*env)->ReleaseStringUTFChars(env, port, name);
            (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
                             "port busy");
            return -1;
        }
    }
    int handle = 0;
    while (handle < slots && controllers[handle].used) {
        ++handle;
    }
    if (handle == slots) {
        controllers = realloc(controllers, (slots + 1) * sizeof(Controller));
        ++slots;
    }
    Controller *c = &controllers[handle];
    c->used = 1;
    c->count = strcmp(name, "sim1") == 0 ? 2 : MOTORS;
    strncpy(c->port, name, sizeof c->port);
    (*env)->ReleaseStringUTFChars(env, port, name);
    for (int i = 0; i < MOTORS; ++i) {
        Motor *m = &c->motors[i];
        m->position = 0;
        m->target = 0;
        m->period = 1000;
        m->state = STATE_FREE;
        m->min = -32768;
        m->max = 32767;
        for (int p = 0; p < PINS; ++p) {
            m->pins[p] = (jbyte)(i * PINS + p);
        }
        m->since = now_ns();
    }
    DONE(handle);
}

JNI(void, destructStepperMotorSerialController)(JNIEnv *env, jclass cls, jint handle)
{
    pthread_mutex_lock(&lock);
    if (handle >= 0 && handle < slots) {
        controllers[handle].used = 0;
    }
    pthread_mutex_unlock(&lock);
}

JNI(jobjectArray, listStepperMotorSerialControllers)(JNIEnv *env, jclass cls)
{
    const char *names[] = {"sim0", "sim1"};
    jobjectArray list = (*env)->NewObjectArray(env, 2, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < 2; ++i) {
        (*env)->SetObjectArrayElement(env, list, i, (*env)->NewStringUTF(env, names[i]));
    }
    return list;
}

JNI(jint, getMotors)(JNIEnv *env, jobject self)
{
    Controller *c = controller_of(env, self);
    if (c == NULL) {
        return 0;
    }
    DONE(c->count);
}

JNI(void, setPeriod)(JNIEnv *env, jobject self, jint motor, jint period)
{
    MOTOR_OR();
    m->period = period;
    DONE();
}

JNI(jint, getPeriod)(JNIEnv *env, jobject self, jint motor)
{
    MOTOR_OR(0);
    DONE(m->period);
}

JNI(void, setHome)(JNIEnv *env, jobject self, jint motor, jshort position)
{
    MOTOR_OR();
    m->position = position;
    m->target = position;
    DONE();
}

JNI(jshort, getPosition)(JNIEnv *env, jobject self, jint motor)
{
    MOTOR_OR(0);
    DONE(m->position);
}

JNI(void, setTarget)(JNIEnv *env, jobject self, jint motor, jshort target)
{
    MOTOR_OR();
    m->target = target < m->min ? m->min : target > m->max ? m->max : target;
    DONE();
}

JNI(jshort, getTarget)(JNIEnv *env, jobject self, jint motor)
{
    MOTOR_OR(0);
    DONE(m->target);
}

JNI(void, setState)(JNIEnv *env, jobject self, jintArray motors, jbyte state)
{
    Controller *c = controller_of(env, self);
    if (c == NULL) {
        return;
    }
    jsize count = (*env)->GetArrayLength(env, motors);
    jint *indices = (*env)->GetIntArrayElements(env, motors, NULL);
    for (jsize i = 0; i < count; ++i) {
        if (indices[i] >= 0 && indices[i] < c->count) {
            c->motors[indices[i]].state = state;
        }
    }
    (*env)->ReleaseIntArrayElements(env, motors, indices, JNI_ABORT);
    DONE();
}

JNI(jbyte, getState)(JNIEnv *env, jobject self, jint motor)
{
    MOTOR_OR(0);
    DONE(m->state);
}

JNI(void, setLimits)(JNIEnv *env, jobject self, jint motor, jshort min, jshort max)
{
    MOTOR_OR();
    m->min = min;
    m->max = max;
    DONE();
}

JNI(jshortArray, getLimits)(JNIEnv *env, jobject self, jint motor)
{
    MOTOR_OR(NULL);
    jshort limits[2] = {m->min, m->max};
    pthread_mutex_unlock(&lock);
    jshortArray result = (*env)->NewShortArray(env, 2);
    (*env)->SetShortArrayRegion(env, result, 0, 2, limits);
    return result;
}

JNI(void, setPins)(JNIEnv *env, jobject self, jint motor, jbyteArray pins)
{
    MOTOR_OR();
    jsize count = (*env)->GetArrayLength(env, pins);
    (*env)->GetByteArrayRegion(env, pins, 0, count < PINS ? count : PINS, m->pins);
    DONE();
}

JNI(jbyteArray, getPins)(JNIEnv *env, jobject self, jint motor)
{
    MOTOR_OR(NULL);
    jbyte pins[PINS];
    for (int p = 0; p < PINS; ++p) {
        pins[p] = m->pins[p];
    }
    pthread_mutex_unlock(&lock);
    jbyteArray result = (*env)->NewByteArray(env, PINS);
    (*env)->SetByteArrayRegion(env, result, 0, PINS, pins);
    return result;
}
