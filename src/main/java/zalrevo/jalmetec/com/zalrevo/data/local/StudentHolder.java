package zalrevo.jalmetec.com.zalrevo.data.local;

import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.Student;

/**
 * The logged-in student, in memory for the life of the process.
 */
public enum StudentHolder {
    INSTANCE;

    private Student student;

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }
}
